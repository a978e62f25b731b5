/*
 * Fetches the next page of favour notices and adds it to the end of the activity's items list.
 * doInBackground passes the string arguments and the session to user_favour_notice and yields null
 * if that call throws. onPostExecute applies the reply only while the flag passed in is enabled.
 * It handles the login states as the other tasks here do, then parses each entry into a
 * DynamicItem3, picks its avatar URL, and decides from the page size whether loading more stays
 * possible. On every error path loading more is enabled again so the user can retry.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.DynamicItem3;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavourLoadMoreTask extends AsyncTask {
	private FavourActivity activity;
	private VisibilityFlag inputState = null;
	private SessionInfo params = null;

	public FavourLoadMoreTask(FavourActivity activity, VisibilityFlag inputState, SessionInfo params) {
		super();
		this.activity = activity;
		this.inputState = inputState;
		this.params = params;
	}

	private String fetchNotices(String... values) {
		String strResult = null;
		try {
			strResult = WelraFenApi.user_favour_notice(this.params, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return this.fetchNotices(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// With the flag disabled the reply is dropped entirely: nothing is added, no toast is
		// shown and load-more is left as it was.
		if (this.inputState.isEnabled()) {
			if ((String) result == null) {
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject data = new JSONObject((String) result);
					// States 0, 3 and 4 end the session and open the main screen; the list is not
					// changed.
					if (data.getString("login_state").equals("0") || data.getString("login_state").equals("3")
					        || data.getString("login_state").equals("4")) {
						Toast.makeText(this.activity, data.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.activity.accountHelper.clearLoginUsers();
						ImageUtils.startMainActivity(this.activity);
					} else {
						// State 2 carries a new session id, which is saved before the list is
						// processed and the activity's session object is reloaded from storage.
						if (data.getString("login_state").equals("2")) {
							this.activity.accountHelper.updateSessionId(this.activity.session.getUserId(),
							        data.getString("session_id"));
							this.activity.session = this.activity.accountHelper.getLoginAccount();
						}
						if (data.getString("return_code").equals("1")) {
							// 解析获取的数据
							JSONObject jsonData = new JSONObject(data.getString("return_data"));
							final List<String> avatars = new ArrayList<String>();
							// Entries are parsed and added one by one, so if a later entry lacks a
							// key, the earlier ones are already in the list when the catch block
							// runs.
							final JSONArray array = new JSONArray(jsonData.getString("list"));
							for (int i = 0; i < array.length(); ++i) {
								DynamicItem3 item = new DynamicItem3();
								item.setId(array.getJSONObject(i).getString("id"));
								item.setUserId(array.getJSONObject(i).getString("user_id"));
								item.setName(array.getJSONObject(i).getString("name"));
								array.getJSONObject(i).getString("avatar");
								item.setContentId(array.getJSONObject(i).getString("content_id"));
								item.setType(array.getJSONObject(i).getString("type"));
								array.getJSONObject(i).getString("resources_type");
								item.setContent(array.getJSONObject(i).getString("content"));
								item.setCreateTime(array.getJSONObject(i).getString("create_time"));
								item.setAuthorId(array.getJSONObject(i).getString("author_id"));
								item.setAuthorName(array.getJSONObject(i).getString("author_name"));
								item.setAuthorAvatar(array.getJSONObject(i).getString("author_avatar"));
								array.getJSONObject(i).getString("contacts");
								array.getJSONObject(i).getString("contact_information");
								array.getJSONObject(i).getString("comment_counts");
								array.getJSONObject(i).getString("favour_counts");
								item.setFavour(array.getJSONObject(i).getString("favour"));
								item.setUserType(array.getJSONObject(i).getString("user_type"));
								item.setCollected(array.getJSONObject(i).getString("collected"));
								item.setNewsTitle(array.getJSONObject(i).getString("news_title"));
								item.setNewsSummary(array.getJSONObject(i).getString("news_summary"));
								// Each item gets an empty group with an empty list.
								final GroupInfo itemGroup = new GroupInfo();
								itemGroup.setItems(new ArrayList());
								item.setGroup(itemGroup);
								item.setFavourId(array.getJSONObject(i).getString("favour_id"));
								String thumbImage = null;
								String wx_avatar = null;
								if (!array.getJSONObject(i).isNull("wx_avatar")) {
									wx_avatar = array.getJSONObject(i).getString("wx_avatar");
								}
								if (!array.getJSONObject(i).isNull("avatar")) {
									thumbImage = array.getJSONObject(i).getString("avatar");
								}
								// own avatar unless default, else the WeChat avatar
								if (thumbImage == null || thumbImage.equals("")
								        || thumbImage.equals("/static/img/app/default_a.png")) {
									if (wx_avatar == null || wx_avatar.equals("")) {
										thumbImage = null;
									} else {
										thumbImage = wx_avatar;
									}
								} else {
									thumbImage = "http://www.appserver.example" + thumbImage;
								}
								item.setAvatar(thumbImage);
								this.activity.items.add(item);
								// The avatar list is built in the same order as the items and may
								// contain nulls; it is handed to the image loader after the loop.
								avatars.add(item.getAvatar());
							}
							// A page shorter than page_size means there is nothing more to load:
							// with page_size 20, 12 entries disable load-more and 20 entries keep
							// it enabled.
							if (array.length() < Integer.parseInt(jsonData.getString("page_size"))) {
								this.activity.listView.disableLoadMore();
							} else {
								this.activity.listView.enableLoadMore();
							}
							this.activity.adapter.notifyDataSetChanged();
							this.activity.imageLoader.addPictureUrls(avatars);
						} else if (data.getString("return_code").equals("0")) {
							// On a server-side error load-more is enabled again so the same page
							// can be asked for once more.
							Toast.makeText(this.activity, data.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						} else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 刷新列表
					this.activity.adapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.listView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
