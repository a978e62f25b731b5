/*
 * Runs an activity search in the background and turns the server's JSON reply into the list shown
 * by SearchActivity. doInBackground passes its string parameters through loadActivities to
 * WelraFenApi.searchActivity, and any failure there becomes a null result. onPostExecute then runs
 * on the UI thread. It checks the visibility flag, dismisses the loading dialog, and then does one
 * of three things: handles a login-state change, fills activity.eventItems and installs a fresh
 * adapter, or shows a toast. The task writes straight into fields of the activity it was given, so
 * it must finish while that activity is alive.
 */
package com.welrafen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.EventItem2;
import com.welrafen.imagecache.VisibilityFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事务类 --数据请求
 */
final class ActivitySearchTask extends
		AsyncTask {

	private SearchActivity activity = null;
	/**
	 * This flag is checked when the request finishes. If it is null or disabled, the result is
	 * dropped without touching the activity.
	 */
	private VisibilityFlag guard = null;
	private com.welrafen.model.SessionInfo searchUser = null;
	private String keyword = "";

	public ActivitySearchTask(SearchActivity activity,
                              VisibilityFlag guard, com.welrafen.model.SessionInfo searchUser,
                              String keyword) {
		super();
		this.activity = activity;
		this.guard = guard;
		this.searchUser = searchUser;
		this.keyword = keyword;
	}

	/**
	 * Returns the raw reply text, or null when the call throws. onPostExecute reports null as a
	 * connection failure.
	 */
	private String loadActivities(String... strings) {
		String result = null;

		try {
            result = WelraFenApi.searchActivity(this.searchUser, strings);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... o) {
		// The cast needs execute to receive an actual String array, which is forwarded unchanged
		// as the search parameters.
		return loadActivities((String[]) o);
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;
		super.onPostExecute(result);

		// Returns before any UI work, so a dropped result leaves the loading dialog showing and
		// the list untouched.
		if (!(guard != null && guard.isEnabled())) {
			return;
		}

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject json = new JSONObject(result);

				// Login states 0, 3 and 4 end the session: the server's message is shown, the
				// stored login is cleared and the main activity is started.
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					Toast.makeText(activity, json.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.appPrefs.clearLogin();

					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 carries a new session id. It is saved for the current user, and
					// sessionInfo is reloaded so that later requests use it.
					if (json.getString("login_state").equals("2")) {
						activity.appPrefs.updateSessionId(activity.sessionInfo.getId(),
								json.getString("session_id"));

						this.activity.sessionInfo = this.activity.appPrefs.getSessionInfo();
					}

					if (json.getString("return_code").equals("1")) {
						JSONObject json2 = new JSONObject(
								json.getString("return_data"));

						ArrayList<String> picArray = new ArrayList<String>();

						ArrayList<EventItem2> activities = new ArrayList<EventItem2>();
						// The activity's list is replaced by a new empty one and then filled in
						// place. A parse error partway through leaves it holding only the entries
						// read before the error.
						activity.eventItems = activities;
						JSONArray jsonArray = new JSONArray(
								json2.getString("list"));

						EventItem2 activityItem = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							activityItem = new EventItem2();
							activityItem.setId(jsonArray.getJSONObject(i)
									.getString("id"));
							jsonArray.getJSONObject(i)
									.getString("group_id");
							activityItem.setTitle(jsonArray.getJSONObject(i)
									.getString("title"));
							activityItem.setStartTime(jsonArray.getJSONObject(i)
									.getString("start_time"));
							activityItem.setEndTime(jsonArray.getJSONObject(i)
									.getString("end_time"));
							// Every item gets the same server_time, taken from the outer
							// return_data object rather than from its own entry.
							activityItem.setServerTime(json2.getString("server_time"));
							activityItem.setAddress(jsonArray.getJSONObject(i)
									.getString("address"));
							jsonArray.getJSONObject(i)
									.getString("province");
							jsonArray.getJSONObject(i)
									.getString("city");
							activityItem.setImage(jsonArray.getJSONObject(i)
									.getString("big_title_pic"));
							activityItem.setReviewId(jsonArray.getJSONObject(i)
									.getString("review_id"));
							activityItem.setGroupName(jsonArray.getJSONObject(i)
									.getString("group_name"));

							jsonArray.getJSONObject(i)
									.getString("order_flag");

							activities.add(activityItem);
							// Picture paths are collected in list order and handed to the image
							// downloader in one call after the adapter is set.
							picArray.add(jsonArray.getJSONObject(i).getString(
									"big_title_pic"));
						}

						// 全部活动的 Adapter
						activity.eventListAdapter = new EventListAdapter(
                                activity, keyword);

						activity.eventListView.setAdapter(activity.eventListAdapter);

						// A full page suggests more results. With page_size 20, a reply of 20
						// items enables loading more, while 7 items leaves it as it was.
						if (jsonArray.length() >= Integer.parseInt(json2
								.getString("page_size"))) {
							activity.eventListView.enableLoadMore();
						}

						activity.imageDownloader.download(picArray);

						// The empty view shows only when the reply list had no entries.
						if (activity.eventItems.size() == 0) {
							activity.emptyEventView
									.setVisibility(View.VISIBLE);
						} else {
							activity.emptyEventView
									.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						Toast.makeText(activity, json.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any parse error lands here and is shown as a network access failure, including a
				// missing key or a page_size that is not a number.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
