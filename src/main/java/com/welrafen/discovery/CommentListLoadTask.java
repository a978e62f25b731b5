/*
 * Loads an event's comment list in the background and rebuilds the comment screen from the JSON
 * reply. doInBackground fetches the page through HttpUtil, and onPostExecute then runs on the UI
 * thread and writes straight into the owning EventCommentActivity's fields (comments, adapter,
 * listView, previewView, rightGroupInfo, emptyLayout). A login_state of 0, 3 or 4 clears the
 * stored session and returns to MainActivity, and 2 stores a new session id. Only return_code "1"
 * replaces the list, so earlier comments are discarded rather than appended.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 活动评论Task
 */
final class CommentListLoadTask extends AsyncTask
{
	private EventCommentActivity activity = null;
	private UserSession loginInfo = null;

	/**
	 * 
	 * @Description: 类构造函数
	 * @param activity
	 *            传入类对象
	 * @param loginInfo
	 *            传入的用户会话对象
	 */
	public CommentListLoadTask(EventCommentActivity activity, UserSession loginInfo)
	{
		super();
		this.activity = activity;
		this.loginInfo = loginInfo;
	}

	/**
	 * 
	 * @Title: requestComments
	 * @Description: 从服务器请求数据
	 * @param params
	 *            动态参数
	 * @return String 服务器返回的结果，失败时为null
	 */
	private static String requestComments(String... params)
	{
		String result = null;
		try
		{
			// Any exception is swallowed here and becomes a null result, which onPostExecute
			// reports as a connection failure.
			result = HttpUtil.getActivityCommentsList(params);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The cast requires the caller to hand execute an actual String[]; separate string
		// arguments arrive as an Object[] and throw ClassCastException.
		return requestComments((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		String osClistResult = (String) result;
		super.onPostExecute(osClistResult);

		// The loading dialog is dismissed on every outcome, including the null and parse-failure
		// paths.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		if (osClistResult == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The null branch must end the pull-to-refresh itself, because the call after the try
			// block runs only for non-null results.
			activity.listView.onRefreshComplete();
		} else
		{
			try
			{
				JSONObject commentListStatus = new JSONObject(osClistResult);

				// States 0, 3 and 4 all force a new login and differ only in the toast shown; any
				// other state, including 2, falls through to normal processing.
				if (commentListStatus.getString("login_state").equals("0")
						|| commentListStatus.getString("login_state").equals("3")
						|| commentListStatus.getString("login_state").equals("4"))
				{
					if (commentListStatus.getString("login_state").equals("0"))
					{
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (commentListStatus.getString("login_state").equals("3"))
					{
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (commentListStatus.getString("login_state").equals("4"))
					{
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					activity.dbHelper.clearSession();
					Intent mins = new Intent();
					mins.putExtra("come_from", "Home");
					mins.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mins.setClass(activity, MainActivity.class);
					activity.startActivity(mins);
					// The activity finishes here, yet onRefreshComplete below still runs on the
					// finishing list.
					activity.finish();
				} else
				{
					// State 2 means the server issued a new session id, which is saved both in the
					// database and in the in-memory user info before the data is read.
					if (commentListStatus.getString("login_state").equals("2"))
					{
						activity.dbHelper.saveSession(activity.userInfo.getToken(),
								commentListStatus.getString("session_id"));
						activity.userInfo.setSessionId(commentListStatus.getString("session_id"));
					}
					if (commentListStatus.getString("return_code").equals("1"))
					{
						loginInfo.setLoggedIn(false);
						// Load-more is disabled first and turned back on below only when the page
						// comes back full.
						activity.listView.disableLoadMore();
						JSONObject commentListData = new JSONObject(commentListStatus.getString("return_data"));
						CommentItem comment = null;
						ArrayList<String> imagesArr = new ArrayList<String>();
						// A fresh list replaces the old one, so this task always shows the first
						// page rather than adding to it.
						activity.comments = new ArrayList<CommentItem>();
						JSONArray commentArr = new JSONArray(commentListData.getString("list"));
						for (int i = 0; i < commentArr.length(); i++)
						{
							comment = new CommentItem();
							comment.setCommentId(commentArr.getJSONObject(i).getString("comment_id"));
							comment.setUserId(commentArr.getJSONObject(i).getString("user_id"));
							comment.setName(commentArr.getJSONObject(i).getString("name"));
							// reply_id is read but not kept; getString still throws if the key is
							// absent, which sends the whole load to the catch block.
							@SuppressWarnings("unused")
							String replyId = commentArr.getJSONObject(i).getString("reply_id");
							comment.setReplyName(commentArr.getJSONObject(i).getString("reply_name"));
							comment.setReplyStatus(commentArr.getJSONObject(i).getString("reply_status"));
							comment.setContent(commentArr.getJSONObject(i).getString("content"));
							comment.setCreateTime(commentArr.getJSONObject(i).getString("create_time"));
							comment.setAvatar(commentArr.getJSONObject(i).getString("avatar"));
							comment.setType(commentArr.getJSONObject(i).getString("type"));
							comment.setGroupId(commentArr.getJSONObject(i).getString("group_id"));
							comment.setOccupCompany(commentArr.getJSONObject(i).getString("occup_company"));
							comment.setOccupPosition(commentArr.getJSONObject(i).getString("occup_position"));
							activity.comments.add(comment);
							// Avatar URLs are collected in the same order as the comments so they
							// can be preloaded in one batch afterwards.
							imagesArr.add(commentArr.getJSONObject(i).getString("avatar"));
						}

						// 重新初始化评论适配器
						activity.adapter = new CommentAdapter(activity);
						// 设置ListView的Adapter
						activity.listView.setAdapter(activity.adapter);

						// Posting rights come from a nested JSON object; a literal "null" string
						// is normalised to an empty string, so the stored rights are never that
						// text.
						JSONObject rightObject = new JSONObject(commentListData.getString("comments_rights"));
						String rightsFlag = rightObject.getString("rights");
						if (rightsFlag == null || rightsFlag.equals("null"))
						{
							rightsFlag = "";
						}
						activity.rightGroupInfo.setRights(rightsFlag);
						// Any value other than "Y", including the empty string, counts as lacking
						// rights: the preview is shown and the server message and allowed group
						// list are stored for later use.
						if (rightsFlag == null || !rightsFlag.equals("Y"))
						{
							// 评论预览框更新
							activity.previewView.setText(activity.commentInput.getText().toString());
							activity.previewView.setVisibility(View.VISIBLE);

							String message = rightObject.getString("msg");
							// Each group entry becomes a KeyValue of group_id to group_name, in
							// server order.
							JSONArray groupListArr = new JSONArray(rightObject.getString("group_list"));
							ArrayList<KeyValue> groups = new ArrayList<KeyValue>();
							KeyValue keyValue = null;
							for (int i = 0; i < groupListArr.length(); i++)
							{
								keyValue = new KeyValue();
								keyValue.setKey(groupListArr.getJSONObject(i).getString("group_id"));
								keyValue.setValue(groupListArr.getJSONObject(i).getString("group_name"));
								groups.add(keyValue);
							}
							if (message == null || message.equals("null"))
							{
								message = "";
							}
							activity.rightGroupInfo.setMessage(message);
							activity.rightGroupInfo.setGroups(groups);
						} else
						{
							// 评论预览框更新
							activity.previewView.setVisibility(View.GONE);
							// Both branches copy the current input text into the preview and
							// differ only in whether it is visible.
							activity.previewView.setText(activity.commentInput.getText().toString());
						}

						// With page_size "20", a page of 20 comments re-enables load-more, while
						// 19 leaves it disabled because the last page has been reached; a
						// non-numeric page_size throws and lands in the catch.
						if (commentArr.length() >= Integer.parseInt(commentListData.getString("page_size")))
						{
							activity.listView.enableLoadMore();
						}
						activity.connectivityHelper.preloadImages(imagesArr);
						// emptyLayout is shown only when the server returned zero comments.
						if (activity.comments.size() == 0)
						{
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else
						{
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (commentListStatus.getString("return_code").equals("0"))
					{
						// Code "0" shows the server's own message; any other code gets a generic
						// failure toast, and neither touches the existing list.
						Toast.makeText(this.activity, commentListStatus.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else
					{
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
