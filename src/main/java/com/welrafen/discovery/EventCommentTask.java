/*
 * Fetches the comment list off the main thread, then rebuilds the activity's comments, adapter,
 * comment-rights panel and load-more state from the JSON reply. doInBackground returns the raw
 * response, or null on any exception. onPostExecute dismisses the loading dialog and handles
 * session expiry or renewal from login_state. It parses return_data only when return_code is "1".
 */
package com.welrafen.discovery;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取基础活动评论列表的异步任务。
 * 
 */
final class EventCommentTask extends AsyncTask
{
	private EventCommentActivity activity = null;
	/**
	 * Disabled by this task after a successful reply; this task never reads it.
	 */
	private VisibilityFlag loadState = null;
	private SessionInfo footer = null;
	
/**
 * 构造函数。
 * @param activity Activity对象。
 * @param loadState 加载状态标志。
 * @param footer 会话信息。
 */
	public EventCommentTask(EventCommentActivity activity, VisibilityFlag loadState, SessionInfo footer)
	{
		super();
		this.activity = activity;
		this.loadState = loadState;
		this.footer = footer;
	}

/**
 * 请求基础活动评论列表数据。
 * @param strings 请求参数。
 * @return 网络请求响应数据。
 */
	private String requestComments(String... strings)
	{
		String response = null;
		
		try
		{
			// Any exception, network or otherwise, is swallowed and becomes null, which
			// onPostExecute reports as a connection failure.
			response = WelraFenApi.activity_comments_list(this.footer, strings);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		// Works only when execute is given a String array, which Java passes as the Object varargs
		// array itself; otherwise this cast throws ClassCastException.
		return requestComments((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object object)
	{
		String response = (String)object;
		
		super.onPostExecute(response);
		
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing())
			this.activity.loadingDialog.dismiss();
		
		if (response == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.commentList.onRefreshComplete();
		}
		else
		{
			try
			{
				JSONObject jsonResult = new JSONObject(response);
				// Login states "0", "3" and "4" end the session: the stored users are cleared, the
				// main activity is started and the reply is not parsed further.
				if (jsonResult.getString("login_state").equals("0") || jsonResult.getString("login_state").equals("3") || jsonResult.getString("login_state").equals("4"))
				{
					Toast.makeText(this.activity, jsonResult.getString("login_msg"), Toast.LENGTH_SHORT).show();
					
					this.activity.accountManager.clearLoginUsers();
					
					ImageUtils.startMainActivity(this.activity);
				}
				else
				{
					// State "2" carries a renewed session_id. It is saved for the current user
					// before userInfo is reloaded from the account manager.
					if (jsonResult.getString("login_state").equals("2"))
					{
						this.activity.accountManager.updateSessionId(this.activity.userInfo.getUserId(), jsonResult.getString("session_id"));
						this.activity.userInfo = this.activity.accountManager.getLoginAccount();
					}
					
					if (jsonResult.getString("return_code").equals("1"))
					{
						// Load more is switched off here and turned back on below only for a full
						// page. Example: with page_size "10", 10 comments turn it on, while 7
						// leave it off.
						this.loadState.setEnabled(false);
						this.activity.commentList.disableLoadMore();
						
						JSONObject jsonBase = new JSONObject(jsonResult.getString("return_data"));
						
						ArrayList<String> commendIds = new ArrayList<String>();
						
						// Replaces the previous comment list rather than appending to it.
						this.activity.comments = new ArrayList<CommentItem>();
						
						JSONArray jsonArray = new JSONArray(jsonBase.getString("list"));
						for (int index = 0; index < jsonArray.length(); index++)
						{
							CommentItem commentItem = new CommentItem();
							commentItem.setCommentId(jsonArray.getJSONObject(index).getString("comment_id"));
							commentItem.setUserId(jsonArray.getJSONObject(index).getString("user_id"));
							commentItem.setName(jsonArray.getJSONObject(index).getString("name"));
							jsonArray.getJSONObject(index).getString("reply_id");
							commentItem.setReplyName(jsonArray.getJSONObject(index).getString("reply_name"));
							commentItem.setReplyStatus(jsonArray.getJSONObject(index).getString("reply_status"));
							commentItem.setContent(jsonArray.getJSONObject(index).getString("content"));
							commentItem.setCreateTime(jsonArray.getJSONObject(index).getString("create_time"));
							jsonArray.getJSONObject(index).getString("avatar");
							commentItem.setType(jsonArray.getJSONObject(index).getString("type"));
							commentItem.setGroupId(jsonArray.getJSONObject(index).getString("group_id"));
							commentItem.setOccupCompany(jsonArray.getJSONObject(index).getString("occup_company"));
							commentItem.setOccupPosition(jsonArray.getJSONObject(index).getString("occup_position"));
							
							if (!jsonArray.getJSONObject(index).isNull("wx_avatar"))
								jsonArray.getJSONObject(index).getString("wx_avatar");
							
							// isNull is true for both a missing key and a JSON null, so either
							// case gives a null candidate.
							String avatar = jsonArray.getJSONObject(index).isNull("avatar") ? null : jsonArray.getJSONObject(index).getString("avatar");
							String wx_avatar = jsonArray.getJSONObject(index).isNull("wx_avatar") ? null : jsonArray.getJSONObject(index).getString("wx_avatar");

							// 优先使用自定义头像，其次使用微信头像
							if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png"))
								avatar = "http://www.site.example" + avatar;
							else if (wx_avatar != null && !wx_avatar.equals(""))
								avatar = wx_avatar;
							else
								avatar = null;
							// Examples: avatar "/u/1.png" becomes the site host plus that path; a
							// null avatar or the default image with wx_avatar "w" gives "w"; both
							// empty gives null.
							commentItem.setAvatar(avatar);

							this.activity.comments.add(commentItem);
							
							commendIds.add(commentItem.getAvatar());
						}
						this.activity.commentAdapter = new CommentAdapter(this.activity);
						this.activity.commentList.setAdapterWithTime(this.activity.commentAdapter);

						JSONObject commentsRight = new JSONObject(jsonBase.getString("comments_rights"));

						// org.json returns the text "null" for a JSON null value, and that text is
						// mapped to an empty string below.
						String right = commentsRight.getString("rights");
						
						if (right == null || right.equals("null"))
							right = "";

						this.activity.statsHelper.setTitle(right);

						// Any rights value other than "Y", including the empty string, shows the
						// group panel with the current input text and fills the subtitle and group
						// choices.
						if (right == null || !right.equals("Y"))
						{
							this.activity.rightGroupView.setText(this.activity.commentInput.getText().toString());
							this.activity.rightGroupView.setVisibility(View.VISIBLE);
							String msg = commentsRight.getString("msg");
							JSONArray jsonArray_base = new JSONArray(commentsRight.getString("group_list"));

							ArrayList<KeyValue> group_list = new ArrayList<KeyValue>();
							// Each entry becomes a KeyValue of group_id to group_name, in server
							// order.
							for (int index = 0; index < jsonArray_base.length(); index++)
							{
								KeyValue keyValue = new KeyValue();
								keyValue.setKey(jsonArray_base.getJSONObject(index).getString("group_id"));
								keyValue.setValue(jsonArray_base.getJSONObject(index).getString("group_name"));
								group_list.add(keyValue);
							}

							if (msg == null || msg.equals("null"))
								msg = "";

							this.activity.statsHelper.setSubtitle(msg);
							this.activity.statsHelper.setItems(group_list);
						}
						else
						{
							this.activity.rightGroupView.setVisibility(View.GONE);
							this.activity.rightGroupView.setText(this.activity.commentInput.getText().toString());
						}

						// 返回满一页时才允许继续加载
						if (jsonArray.length() >= Integer.parseInt(jsonBase.getString("page_size")))
							this.activity.commentList.enableLoadMore();
						
						this.activity.imageLoader.addPictureUrls(commendIds);
						
						if (this.activity.comments.size() == 0)
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						else
							this.activity.emptyLayout.setVisibility(View.GONE);
					}
					else if (jsonResult.getString("return_code").equals("0"))
						Toast.makeText(this.activity, jsonResult.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				// Parse errors land here, including a missing key or a non-numeric page_size. By
				// then comments may already hold a partial list.
				e.printStackTrace();
				// 刷新列表
				this.activity.commentAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after the success, error and logout paths alike. A null response completed the
			// refresh above instead.
			this.activity.commentList.onRefreshComplete();
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
