/*
 * Loads the first page of comment notices and replaces the activity's list with it. doInBackground
 * runs the request off the main thread through fetchNotices, which turns any failure into a null
 * result. onPostExecute then runs on the main thread. It dismisses the loading dialog and checks
 * the login state. It parses each entry into a CommentItem, installs a new CommentAdapter and
 * queues the avatar URLs for image loading. Load-more stays disabled unless the page comes back
 * full.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.view.View;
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

final class LoadCommentsTask extends AsyncTask
{

	private CommentActivity activity = null;
	private VisibilityFlag request = null;
	private SessionInfo loadingView = null;

	public LoadCommentsTask(CommentActivity commentActivity,
			VisibilityFlag loadState, SessionInfo sessionInfo)
	{
		super();
		this.request = null;
		this.loadingView = null;
		this.activity = commentActivity;
		this.request = loadState;
		this.loadingView = sessionInfo;
	}

	/**
	 * Returns null instead of throwing, so a network or server error reaches onPostExecute as the
	 * no-connection case.
	 */
	private String fetchNotices(String[] params)
	{
		String response = null;
		try
		{
			response = WelraFenApi.user_comments_notice(loadingView,
					params);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Every execute argument must be a String, because copying into a String[] throws
		// ArrayStoreException for any other element type.
		return fetchNotices(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object resultObject)
	{
		String result = (String) resultObject;
		super.onPostExecute(result);
		// The dialog is dismissed first, before any outcome is handled.
		if ((this.activity.loadingDialog != null)
				&& (this.activity.loadingDialog.isShowing()))
			this.activity.loadingDialog.dismiss();
		if (result == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.listView.onRefreshComplete();
		} else
		{
			try
			{
				JSONObject jsonObject = new org.json.JSONObject(result);
				// Login states 0, 3 and 4 take the else branch, which shows login_msg, clears the
				// stored login users and returns to the main activity. Any other state goes on to
				// read return_code.
				if ((!jsonObject.getString("login_state").equals("0"))
						&& (!jsonObject.getString("login_state").equals("3"))
						&& (!jsonObject.getString("login_state").equals("4")))
				{
					// The server issued a new session id
					if (jsonObject.getString("login_state").equals("2"))
					{
						// State 2 carries a new session_id. It is stored for the current user, and
						// currentUser is reloaded from the data loader.
						this.activity.dataLoader.updateSessionId(
								this.activity.currentUser.getUserId(),
								jsonObject.getString("session_id"));
						this.activity.currentUser = this.activity.dataLoader
								.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1"))
					{
						// Clearing the load-state flag makes a LoadMoreCommentsTask that holds
						// this flag skip its result. Load-more stays off until this page turns out
						// to be full.
						this.request.setEnabled(false);
						this.activity.listView.disableLoadMore();
						JSONObject data = new JSONObject(jsonObject
								.getString("return_data"));
						ArrayList avatarUrls = new ArrayList();
						CommentItem item = null;
						// The list is replaced before parsing starts. If an entry throws,
						// activity.comments already holds the entries read so far, and the catch
						// block redraws the current adapter with them.
						this.activity.comments = new ArrayList();
						JSONArray jsonArrayLoop = new JSONArray(data
								.getString("list"));
						for (int i = 0; i < jsonArrayLoop.length(); i++)
						{
							item = new CommentItem();
							item.setId(jsonArrayLoop.getJSONObject(i)
									.getString("id"));
							item.setCreateTime(jsonArrayLoop.getJSONObject(i)
									.getString("create_time"));
							item.setType(jsonArrayLoop.getJSONObject(i)
									.getString("type"));
							// A read whose value is discarded still needs the key to exist. A
							// missing key makes getString throw JSONException, which abandons the
							// whole page.
							jsonArrayLoop.getJSONObject(i).getString(
									"resources_type");
							item.setUserId(jsonArrayLoop.getJSONObject(i)
									.getString("user_id"));
							item.setName(jsonArrayLoop.getJSONObject(i)
									.getString("name"));
							jsonArrayLoop.getJSONObject(i).getString("avatar");
							item.setCommentContent(jsonArrayLoop
									.getJSONObject(i).getString(
											"comment_content"));
							if (!jsonArrayLoop.getJSONObject(i).isNull(
									"wx_avatar"))
								jsonArrayLoop.getJSONObject(i).getString(
										"wx_avatar");
							String avatar = null;
							if (!jsonArrayLoop.getJSONObject(i)
									.isNull("avatar"))
								avatar = jsonArrayLoop.getJSONObject(i)
										.getString("avatar");
							String wxAvatar = null;
							if (!jsonArrayLoop.getJSONObject(i).isNull(
									"wx_avatar"))
								wxAvatar = jsonArrayLoop.getJSONObject(i)
										.getString("wx_avatar");
							// A custom avatar wins over the WeChat one
							if ((avatar != null)
									&& (!avatar.equals(""))
									&& (!avatar
											.equals("/static/img/app/default_a.png")))
								wxAvatar = "http://www.app.example" + avatar;
							else if ((wxAvatar == null) || (wxAvatar.equals("")))
								wxAvatar = null;
							item.setAvatar(wxAvatar);
							avatarUrls.add(item.getAvatar());

							item
									.setReplyStatus(jsonArrayLoop.getJSONObject(i).getString(
											"reply_status"));
							// Comment entries and reply entries both fill the author, content id
							// and content fields. Only reply entries also read reply_name and
							// mycontent. Any other status fills neither set.
							if (jsonArrayLoop.getJSONObject(i)
									.getString("reply_status")
									.equals("comment"))
							{
								item
										.setAuthorId(jsonArrayLoop
												.getJSONObject(i)
												.getString("author_id"));
								item
										.setAuthorName(jsonArrayLoop
												.getJSONObject(i)
												.getString("author_name"));
								item
										.setAuthorAvatar(jsonArrayLoop.getJSONObject(i)
												.getString("author_avatar"));
								item.setContentId(jsonArrayLoop.getJSONObject(i).getString(
										"content_id"));
								item
										.setContent(jsonArrayLoop.getJSONObject(i)
												.getString("content"));
							} else if (jsonArrayLoop.getJSONObject(i)
									.getString("reply_status").equals("reply"))
							{
								jsonArrayLoop.getJSONObject(i).getString(
										"reply_id");
								item
										.setReplyName(jsonArrayLoop
												.getJSONObject(i)
												.getString("reply_name"));
								jsonArrayLoop.getJSONObject(i).getString(
										"reply_avatar");
								item.setMyContent(jsonArrayLoop
										.getJSONObject(i)
										.getString("mycontent"));
								item
										.setAuthorId(jsonArrayLoop
												.getJSONObject(i)
												.getString("author_id"));
								item
										.setAuthorName(jsonArrayLoop
												.getJSONObject(i)
												.getString("author_name"));
								item
										.setAuthorAvatar(jsonArrayLoop.getJSONObject(i)
												.getString("author_avatar"));
								item.setContentId(jsonArrayLoop.getJSONObject(i).getString(
										"content_id"));
								item
										.setContent(jsonArrayLoop.getJSONObject(i)
												.getString("content"));
							}
							jsonArrayLoop.getJSONObject(i).getString("contacts");
							jsonArrayLoop.getJSONObject(i).getString(
									"contact_information");
							jsonArrayLoop.getJSONObject(i).getString(
									"comment_counts");
							jsonArrayLoop.getJSONObject(i).getString(
									"favour_counts");
							item.setFavour(jsonArrayLoop.getJSONObject(i)
									.getString("favour"));
							item.setCollected(jsonArrayLoop
									.getJSONObject(i).getString("collected"));
							item
									.setUserType(jsonArrayLoop.getJSONObject(i)
											.getString("user_type"));
							item
									.setGroupId(jsonArrayLoop.getJSONObject(i)
											.getString("group_id"));
							item
									.setNewsTitle(jsonArrayLoop.getJSONObject(i)
											.getString("news_title"));
							item
									.setNewsSummary(jsonArrayLoop.getJSONObject(i)
											.getString("news_summary"));
							// Each item gets an empty GroupInfo rather than none.
							GroupInfo itemGroup = new GroupInfo();
							itemGroup.setItems(new ArrayList());
							item.setItemGroup(itemGroup);
							item
									.setCommentId(jsonArrayLoop.getJSONObject(i)
											.getString("comment_id"));
							this.activity.comments.add(item);
						}
						// The adapter is rebuilt for the new list. Then a page_size of 20 with 20
						// entries enables load-more, while 12 entries leave it disabled. A
						// non-numeric page_size throws into the catch block after the adapter has
						// already been set.
						this.activity.adapter = new CommentAdapter(
								this.activity);
						this.activity.listView.setAdapterWithTime(this.activity.adapter);
						// A full page means more may follow
						if (jsonArrayLoop.length() >= Integer
								.parseInt(data.getString("page_size")))
							this.activity.listView.enableLoadMore();
						this.activity.imageLoadController.addPictureUrls(avatarUrls);
						if (this.activity.comments.size() == 0)
							this.activity.emptyContainer
									.setVisibility(View.VISIBLE);
						else
							this.activity.emptyContainer
									.setVisibility(View.GONE);
					}
					else if (jsonObject.getString("return_code").equals("0"))
					{
						Toast.makeText(this.activity,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this.activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this.activity,
							jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.dataLoader.clearLoginUsers();
					ImageUtils.startMainActivity(this.activity);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				// Refresh the list
				this.activity.adapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// This runs after every outcome once a response has arrived, including logout and
			// parse failures.
			this.activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
