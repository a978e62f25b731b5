/*
 * Loads the user's followed groups in the background, then writes the result into the fields of
 * the GroupAttentedActivity on the UI thread. doInBackground calls the followed-groups API with
 * the session and returns the raw response, or null on any exception. onPostExecute first
 * dismisses the activity's progress dialog. It then reads login_state to either log the user out
 * or refresh the session id. On return_code "1" it syncs the list into the database, reads the
 * list back into activity.groups and rebuilds the adapter. The activity's database, user,
 * listView, settings and emptyLayout fields must be set before the task finishes.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches followed groups data.
 * 
 */
final class FollowedGroupsTask extends AsyncTask<String, Void, String> {
	private GroupAttentedActivity activity = null;
	private SessionInfo loginInfo = null;

	public FollowedGroupsTask(GroupAttentedActivity activity,
			SessionInfo loginInfo) {
		super();
		this.activity = activity;
		this.loginInfo = loginInfo;
	}

	/**
	 * Every exception, including a network failure, is swallowed and leaves the result null, which
	 * onPostExecute reports as a connection failure.
	 */
	private String fetchFollowedGroups(String... params) {
		String result = null;
		try {
			result = WelraFenApi
					.my_followed_groups(loginInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... params) {
		return fetchFollowedGroups(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject object = new JSONObject(result);
				// A login_state of 0, 3 or 4 ends the session. Stored login users are cleared, the
				// app returns to its main screen, and the list is not updated.
				if (object.getString("login_state").equals("0")
						|| object.getString("login_state").equals("3")
						|| object.getString("login_state").equals("4")) {
					Toast.makeText(activity, object.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.database.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				} else {
					// login_state "2" carries a new session_id. It is stored and activity.user is
					// reloaded before the return code is read, so the user id used below is
					// current.
					if (object.getString("login_state").equals("2")) {
						activity.database.updateSessionId(activity.user.getUserId(), object
								.getString("session_id"));
						activity.user = activity.database.getLoginAccount();
					}
					if (object.getString("return_code").equals("1")) {
						JSONObject returnData = new JSONObject(object.getString("return_data"));
						ArrayList images = new ArrayList();
						activity.groups = new ArrayList();
						JSONArray array = new JSONArray(returnData.getString("list"));
						// The displayed groups come from the database after this sync, not
						// straight from the JSON, so the list shows what syncGroups stored.
						activity.database.syncGroups(activity.user.getUserId(), returnData.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							images.add(array.getJSONObject(i)
									.getString("group_logo"));
						}
						activity.groups = activity.database.getFollowedGroups(activity.user.getUserId());
						activity.adapter = new GroupAttentedAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);

						activity.settings.addPictureUrls(images);
						if (activity.groups.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else {
						if (object.getString("return_code").equals("0")) {
							Toast.makeText(activity,
									object.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				// A JSON error or missing key lands here. The existing adapter is notified so the
				// list redraws whatever data it already holds.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Ends the pull-to-refresh state for every non-null response, whether it was handled
			// or failed.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
