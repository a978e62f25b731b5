/*
 * Fetches a page of comments on a background thread and appends them to the activity's comment
 * list. doInBackground passes its string arguments to the comments API. onPostExecute does nothing
 * unless loginChecker is enabled, and then handles login states as CommentDeleteTask does. It
 * builds a CommentItem per entry, stores the comment rights in the activity's commentRights,
 * toggles the no-right input view, sets load-more from the page size and hands the avatar
 * addresses to the avatar loader. Every failure path except an expired login re-enables load-more
 * so the user can retry.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentLoadTask extends AsyncTask
{
	/**
	 * Gate checked in onPostExecute; while it is disabled the result is dropped and nothing on the
	 * screen changes.
	 */
	private VisibilityFlag loginChecker = null;
	private SessionInfo apiSession = null;
	private DynamicCommentActivity activity;

	public CommentLoadTask(DynamicCommentActivity a, VisibilityFlag l, SessionInfo s)
	{
		//---------------------------------------------------------------------------
		super();
		this.activity = a;
		this.loginChecker = l;
		this.apiSession = s;
		//---------------------------------------------------------------------------
	}

	/**
	 * Exceptions become a null result, which is reported as a connection failure.
	 */
	private String requestComments(String... args)
	{
		String result = null;
		//---------------------------------------------------------------------------
		try
		{
			result = WelraFenApi.comments_list(apiSession, args);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		//---------------------------------------------------------------------------
		return result;
	}
	@Override
	protected final Object doInBackground(Object... params)
	{
		// Relies on execute receiving a String[], which is passed through as params.
		return requestComments((String[])params);
	}
	@Override
	protected final void onPostExecute(Object result)
	{
		//---------------------------------------------------------------------------
		super.onPostExecute((String)result);
		//---------------------------------------------------------------------------
		if(loginChecker.isEnabled() == true)
		{
			if((String)result == null)
			{
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				this.activity.commentListView.enableLoadMore();
			}
			else
			{
				try
				{
					// Bad JSON or a missing key here, including inside the loops below, jumps to
					// the catch; comments added before the failure stay in the list without an
					// adapter refresh.
					final JSONObject jsonLogin = new JSONObject((String)result);
					//---------------------------------------------------------------------------
					if((jsonLogin.getString("login_state").equals("0")) || (jsonLogin.getString("login_state").equals("3")) || (jsonLogin.getString("login_state").equals("4")))
					{
						Toast.makeText(this.activity, jsonLogin.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.activity.dbHelper.clearLoginInfo();
						ImageUtils.startMainActivity(this.activity);
					}
					else
					{
						if(jsonLogin.getString("login_state").equals("2"))
						{
							// The renewed session id is saved and reloaded, and the comment result
							// is still processed below.
							this.activity.dbHelper.updateSessionId(activity.sessionInfo.getUserId(), jsonLogin.getString("session_id"));
							this.activity.sessionInfo = this.activity.dbHelper.getSessionInfo();
						}
						//---------------------------------------------------------------------------
						if(jsonLogin.getString("return_code").equals("1"))
						{
							// return_data is re-parsed from its string form into an object holding
							// both the comments and the rights.
							final JSONObject jsonObject = new JSONObject(jsonLogin.getString("return_data"));
							//---------------------------------------------------------------------------
							final JSONArray jsonArray = new JSONArray(jsonObject.getString("comments"));
							final int nLength = jsonArray.length();
							//---------------------------------------------------------------------------
							final ArrayList<String> listUsers = new ArrayList<String>();
							// Items are appended to whatever the list already holds, so each call
							// adds one page after those already loaded.
							for(int i = 0; i < nLength; i++)
							{
								final CommentItem item = new CommentItem();
								item.setCommentId(jsonArray.getJSONObject(i).getString("comment_id"));
								item.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
								item.setName(jsonArray.getJSONObject(i).getString("name"));
								// The value is discarded, but getString throws when the key is
								// missing, so every entry must carry reply_id.
								jsonArray.getJSONObject(i).getString("reply_id");
								item.setReplyName(jsonArray.getJSONObject(i).getString("reply_name"));
								item.setReplyStatus(jsonArray.getJSONObject(i).getString("reply_status"));
								item.setContent(jsonArray.getJSONObject(i).getString("content"));
								item.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));
								// Only a presence check; the avatar value itself is read again
								// below with a null check.
								jsonArray.getJSONObject(i).getString("avatar");
								item.setType(jsonArray.getJSONObject(i).getString("type"));
								item.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								item.setOccupCompany(jsonArray.getJSONObject(i).getString("occup_company"));
								item.setOccupPosition(jsonArray.getJSONObject(i).getString("occup_position"));
								if(!jsonArray.getJSONObject(i).isNull("wx_avatar"))
								{
									jsonArray.getJSONObject(i).getString("wx_avatar");
								}
								// isNull is true for both a missing key and a JSON null, and
								// either case becomes a Java null here.
								String strAvatar = jsonArray.getJSONObject(i).isNull("avatar") ? null : jsonArray.getJSONObject(i).getString("avatar");
								String avatar = jsonArray.getJSONObject(i).isNull("wx_avatar") ? null : jsonArray.getJSONObject(i).getString("wx_avatar");
								// A custom avatar takes precedence over the WeChat one
								if((strAvatar != null) && (!strAvatar.equals("")) && (!strAvatar.equals("/static/img/app/default_a.png")))
								{
									// The custom path is made absolute by prefixing the server
									// address, and the default-image path counts as having no
									// custom avatar.
									avatar = "http://www.app.example" + strAvatar;
								}
								else if((avatar == null) || (avatar.equals("")))
								{
									// An empty second avatar is normalised to null, so each item
									// holds either a full address or null.
									avatar = null;
								}
								item.setAvatar(avatar);
								this.activity.commentList.add(item);
								// This list can contain nulls and is passed whole to avatarLoader
								// once the loop ends.
								listUsers.add(item.getAvatar());
							}
							// The adapter is refreshed once, after the whole page has been added.
							this.activity.commentAdapter.notifyDataSetChanged();
							//---------------------------------------------------------------------------
							final JSONObject jsonRight = new JSONObject(jsonObject.getString("comments_rights"));
							String rights = jsonRight.getString("rights");
							// The literal text "null" counts as absent and is stored as an empty
							// string, so only "Y" grants rights.
							rights = ((rights == null) || (rights.equals("null"))) ? "" : rights;
							this.activity.commentRights.setRights(rights);
							//---------------------------------------------------------------------------
							if((rights != null) && (rights.equals("Y")))
							{
								this.activity.noRightInputView.setVisibility(View.GONE);
								// The typed text is copied to the no-right view in both branches,
								// so it shows the same content whenever it is visible.
								this.activity.noRightInputView.setText(this.activity.commentEditText.getText().toString());
							}
							else
							{
								this.activity.noRightInputView.setText(this.activity.commentEditText.getText().toString());
								this.activity.noRightInputView.setVisibility(View.VISIBLE);
								//---------------------------------------------------------------------------
								final String msg = jsonRight.getString("msg");
								// msg and group_list are parsed only when rights are not "Y";
								// otherwise the previous message and group list stay in
								// commentRights.
								final JSONArray jsonGroup = new JSONArray(jsonRight.getString("group_list"));
								//---------------------------------------------------------------------------
								final ArrayList<KeyValue> list = new ArrayList<KeyValue>();
								for(int i = 0; i < jsonGroup.length(); i++)
								{
									final KeyValue kv = new KeyValue();
									kv.setKey(jsonGroup.getJSONObject(i).getString("group_id"));
									kv.setValue(jsonGroup.getJSONObject(i).getString("group_name"));
									list.add(kv);
								}
								//---------------------------------------------------------------------------
								this.activity.commentRights.setRightMsg(((msg == null) || (msg.equals("null"))) ? "" : msg);
								this.activity.commentRights.setGroupList(list);
							}
							// For example, with a page size of "20", 20 returned comments enable
							// load more, while 7 disable it and mark the last page; a non-numeric
							// size throws and is caught below.
							if(jsonArray.length() >= Integer.parseInt(jsonObject.getString("comments_page_size")))
							{
								this.activity.commentListView.enableLoadMore();
							}
							else
							{
								this.activity.commentListView.disableLoadMore();
							}
							//---------------------------------------------------------------------------
							this.activity.avatarLoader.loadAvatars(listUsers);
						}
						else if(jsonLogin.getString("return_code").equals("0"))
						{
							// Return code "0" shows the server's message as a toast and leaves
							// load-more on for a retry.
							Toast.makeText(this.activity, jsonLogin.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.commentListView.enableLoadMore();
						}
						else
						{
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.commentListView.enableLoadMore();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.commentListView.enableLoadMore();
				}
			}
		}
	}
	@Override
	protected final void onPreExecute()
	{
		//---------------------------------------------------------------------------
		super.onPreExecute();
		//---------------------------------------------------------------------------
	}
}
