/*
 * Reloads the first page of favour notices and replaces both the activity's items list and its
 * adapter. onPostExecute first dismisses the activity's loading dialog, then handles the login
 * states as the other tasks do. On success it clears the flag passed in, disables load-more,
 * parses every entry into a new list, installs a new FavourAdapter, enables load-more again only
 * for a full page, queues the avatars and shows or hides the empty layout. The pull-to-refresh
 * indicator is finished on every path that gets past the login check.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.view.View;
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

final class FavourRefreshTask extends AsyncTask {
	private FavourActivity activity;
	private VisibilityFlag inputState = null;
	private SessionInfo params = null;

	public FavourRefreshTask(FavourActivity activity, VisibilityFlag inputState, SessionInfo params) {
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
		return fetchNotices(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// The dialog may be missing or already closed, as with a pull-to-refresh that did not open
		// it.
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}
		if ((String) result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The null-result path must finish the refresh itself, because the later
			// onRefreshComplete call sits inside the else branch.
			this.activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject data = new JSONObject((String) result);
				if (data.getString("login_state").equals("0") || data.getString("login_state").equals("3")
				        || data.getString("login_state").equals("4")) {
					Toast.makeText(this.activity, data.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.accountHelper.clearLoginUsers();
					ImageUtils.startMainActivity(this.activity);
				} else {
					if (data.getString("login_state").equals("2")) {
						this.activity.accountHelper.updateSessionId(this.activity.session.getUserId(),
						        data.getString("session_id"));
						this.activity.session = this.activity.accountHelper.getLoginAccount();
					}
					if (data.getString("return_code").equals("1")) {
						// The flag is cleared before the list is replaced; any task handed the
						// same flag, such as FavourLoadMoreTask, then ignores its own result.
						this.inputState.setEnabled(false);
						// Load-more stays off unless the page-size check below turns it back on.
						this.activity.listView.disableLoadMore();
						// 解析获取的数据
						JSONObject jsonData = new JSONObject(data.getString("return_data"));
						final List<String> avatars = new ArrayList<String>();
						// A new list is assigned rather than the old one being cleared; the
						// adapter reads activity.items on every call, so it sees only the new
						// list.
						this.activity.items = new ArrayList<DynamicItem3>();
						final JSONArray array = new JSONArray(jsonData.getString("list"));
						for (int i = 0; i < array.length(); ++i) {
							final DynamicItem3 item = new DynamicItem3();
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
							if (thumbImage == null || thumbImage.equals("") || thumbImage.equals("/static/img/app/default_a.png")) {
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
							avatars.add(item.getAvatar());
						}
						// A new adapter is created and set on each refresh, which also resets the
						// list view.
						this.activity.adapter = new FavourAdapter(this.activity);
						this.activity.listView.setAdapterWithTime(this.activity.adapter);
						// A full page (for example 20 entries with page_size 20) means more may
						// exist, so load-more is enabled; a shorter page leaves it disabled.
						if (array.length() >= Integer.parseInt(jsonData.getString("page_size"))) {
							this.activity.listView.enableLoadMore();
						}
						this.activity.imageLoader.addPictureUrls(avatars);
						// The empty layout is shown when the refreshed list has no entries and
						// hidden otherwise.
						if (this.activity.items.size() == 0) {
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (data.getString("return_code").equals("0")) {
						Toast.makeText(this.activity, data.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新列表
				this.activity.adapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after success, server errors and parse failures alike, but not after the
			// login-ending branch returns to the main screen.
			this.activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
