/*
 * Fetches the next page of comment notices and appends it to the activity's existing list. It uses
 * the same request and the same login and return_code handling as LoadCommentsTask, but it keeps
 * the current adapter and only notifies it. The whole result is dropped when the load-state flag
 * is disabled. Otherwise every failure path except logout switches load-more back on so the user
 * can try again.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreCommentsTask extends AsyncTask
{

	private CommentActivity activity = null;
	private VisibilityFlag request = null;
	private SessionInfo loadingView = null;

	public LoadMoreCommentsTask(CommentActivity commentActivity,
			VisibilityFlag loadState, SessionInfo sessionInfo)
	{
		super();
		request = null;
		loadingView = null;
		activity = commentActivity;
		request = loadState;
		loadingView = sessionInfo;
	}

	/**
	 * Any exception is printed and turned into a null result, which onPostExecute treats as a
	 * connection failure.
	 */
	private String fetchNotices(String[] params)
	{
		String result = null;
		try
		{
			result = WelraFenApi.user_comments_notice(loadingView, params);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		// Every execute argument must be a String, or the copy into String[] throws
		// ArrayStoreException.
		return fetchNotices(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object resultObject)
	{
		String result;
		super.onPostExecute((String) resultObject);
		result = (String) resultObject;
		// With the flag disabled nothing happens at all: no toast, no append and no change to
		// load-more.
		if (request.isEnabled())
			if (result == null)
			{
				Toast.makeText(activity, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u914D\u7F6E",
						Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else
			{
				try
				{
					JSONObject jsonobject = new JSONObject(result);
					// Login states 0, 3 and 4 log the user out without re-enabling load-more.
					// State 2 first stores the new session id and reloads currentUser.
					if (!jsonobject.getString("login_state")
							.equals("0")
							&& !jsonobject.getString(
									"login_state").equals("3")
							&& !jsonobject.getString("login_state")
									.equals("4"))
					{
						// The server issued a new session id
						if (jsonobject.getString("login_state")
								.equals("2"))
						{
							activity.dataLoader.updateSessionId(
									activity.currentUser.getUserId(),
									jsonobject
											.getString("session_id"));
							activity.currentUser = activity.dataLoader
									.getLoginAccount();
						}
						if (jsonobject.getString("return_code").equals(
								"1"))
						{
							JSONObject data = new JSONObject(
									jsonobject.getString("return_data"));
							ArrayList avatarUrls = new ArrayList();
							JSONArray jsonarray = new JSONArray(
									data.getString("list"));
							int i = 0;
							// The do-while with an explicit break walks the array once from index
							// 0, like a counted loop, and appends each parsed item to
							// activity.comments.
							do
							{
								if (i >= jsonarray.length())
									break;
								CommentItem commentitem = new CommentItem();
								commentitem.setId(jsonarray.getJSONObject(i)
										.getString("id"));
								commentitem.setCreateTime(jsonarray.getJSONObject(i)
										.getString("create_time"));
								commentitem.setType(jsonarray.getJSONObject(i)
										.getString("type"));
								// A discarded read still requires its key. If the key is missing,
								// getString throws and the catch re-enables load-more. Items
								// appended before that point stay in the list without the adapter
								// being notified.
								jsonarray.getJSONObject(i).getString(
										"resources_type");
								commentitem.setUserId(jsonarray.getJSONObject(i)
										.getString("user_id"));
								commentitem.setName(jsonarray.getJSONObject(i)
										.getString("name"));
								jsonarray.getJSONObject(i).getString(
										"avatar");
								commentitem.setCommentContent(jsonarray.getJSONObject(i)
										.getString("comment_content"));
								if (!jsonarray.getJSONObject(i).isNull(
										"wx_avatar"))
									jsonarray.getJSONObject(i).getString(
											"wx_avatar");
								String avatar = null;
								if (!jsonarray.getJSONObject(i).isNull(
										"avatar"))
									avatar = jsonarray.getJSONObject(i)
											.getString("avatar");
								String wxAvatar = null;
								if (!jsonarray.getJSONObject(i).isNull(
										"wx_avatar"))
									wxAvatar = jsonarray.getJSONObject(i)
											.getString("wx_avatar");
								// A custom avatar wins over the WeChat one
								if (avatar != null
										&& !avatar.equals("")
										&& !avatar.equals("/static/img/app/default_a.png"))
									wxAvatar = (new StringBuilder(
											"http://www.app.example")).append(
											avatar).toString();
								else if (wxAvatar == null
										|| wxAvatar.equals(""))
									wxAvatar = null;
								commentitem.setAvatar(wxAvatar);
								avatarUrls.add(commentitem.getAvatar());

								commentitem.setReplyStatus(jsonarray.getJSONObject(i)
										.getString("reply_status"));
								// Comment entries fill the author fields, content id and content.
								// Reply entries fill content id, reply_name, mycontent, collected,
								// user_type and group_id.
								if (jsonarray
										.getJSONObject(i)
										.getString("reply_status")
										.equals("comment"))
								{
									commentitem
											.setAuthorId(jsonarray
													.getJSONObject(i)
													.getString(
															"author_id"));
									commentitem
											.setAuthorName(jsonarray
													.getJSONObject(i)
													.getString(
															"author_name"));
									commentitem
											.setAuthorAvatar(jsonarray
													.getJSONObject(i)
													.getString(
															"author_avatar"));
									commentitem.setContentId(jsonarray.getJSONObject(i)
											.getString("content_id"));
									commentitem
											.setContent(jsonarray
													.getJSONObject(i)
													.getString(
															"content"));
								} else if (jsonarray
										.getJSONObject(i)
										.getString("reply_status")
										.equals("reply"))
								{
									jsonarray.getJSONObject(i)
											.getString("reply_id");
									commentitem.setContentId(jsonarray.getJSONObject(i)
											.getString("content_id"));
									commentitem
											.setReplyName(jsonarray
													.getJSONObject(i)
													.getString(
															"reply_name"));
									jsonarray.getJSONObject(i)
											.getString("reply_avatar");
									commentitem
											.setMyContent(jsonarray
													.getJSONObject(i)
													.getString(
															"mycontent"));
									commentitem
											.setCollected(jsonarray
													.getJSONObject(i)
													.getString(
															"collected"));
									commentitem
											.setUserType(jsonarray
													.getJSONObject(i)
													.getString(
															"user_type"));
									commentitem
											.setGroupId(jsonarray
													.getJSONObject(i)
													.getString(
															"group_id"));
								}
								commentitem.setNewsTitle(jsonarray.getJSONObject(i)
										.getString("news_title"));
								commentitem.setNewsSummary(jsonarray.getJSONObject(i)
										.getString("news_summary"));
								// Each appended item carries an empty GroupInfo, as first-page
								// items do.
								GroupInfo itemGroup = new GroupInfo();
								itemGroup.setItems(new ArrayList());
								commentitem.setItemGroup(itemGroup);
								commentitem.setCommentId(jsonarray.getJSONObject(i)
										.getString("comment_id"));
								activity.comments.add(commentitem);
								i++;
							} while (true);
							// Fewer than a full page means there is nothing more to load
							if (jsonarray.length() < Integer
									.parseInt(data
											.getString("page_size")))
								activity.listView.disableLoadMore();
							else
								activity.listView.enableLoadMore();
							// Load-more has already been set from the page size: 20 of 20 keeps it
							// on, and 7 of 20 turns it off. The adapter is then notified once for
							// the whole appended page, and the page's avatar URLs are queued.
							activity.adapter.notifyDataSetChanged();
							activity.imageLoadController.addPictureUrls(avatarUrls);
						} else if (jsonobject.getString("return_code").equals(
								"0"))
						{
							Toast.makeText(activity,
									jsonobject.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
							// A return_code of 0 shows the server's return_msg, and any other code
							// shows a generic message. Both allow another attempt.
							activity.listView.enableLoadMore();
						} else
						{
							Toast.makeText(activity, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\uFF01",
									Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					} else
					{
						Toast.makeText(activity,
								jsonobject.getString("login_msg"),
								Toast.LENGTH_SHORT).show();
						activity.dataLoader.clearLoginUsers();
						ImageUtils.startMainActivity(activity);
					}
				} catch (Exception exception)
				{
					// Parse errors land here, including a non-numeric page_size, and load-more is
					// re-enabled.
					exception.printStackTrace();
					Toast.makeText(activity, "\u7F51\u7EDC\u8BBF\u95EE\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5",
							Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
