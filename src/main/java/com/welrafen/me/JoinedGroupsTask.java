/*
 * Fetches the user's joined groups in the background and applies the response to
 * GroupJoinedActivity on the UI thread. doInBackground returns the raw API response, or null if
 * the call threw. onPostExecute dismisses the progress dialog and then handles login_state. On
 * return_code "1" it replaces the stored joined groups, reloads activity.groups from the database,
 * installs a fresh JoinedGroupsAdapter and queues the logo URLs for download. Other codes show a
 * message instead.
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
 * Fetches joined groups data.
 * 
 */
final class JoinedGroupsTask extends AsyncTask<String, Void, String> {
	private GroupJoinedActivity activity = null;
	private SessionInfo loginInfo = null;

	public JoinedGroupsTask(GroupJoinedActivity activity, SessionInfo loginInfo) {
		super();
		this.activity = activity;
		this.loginInfo = loginInfo;
	}

	/**
	 * Swallows every exception so the caller sees null, which is reported as a network
	 * configuration failure.
	 */
	private String fetchJoinedGroups(String... params) {
		String result = null;
		try {
			result = WelraFenApi
					.my_joined_groups(loginInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... params) {
		return fetchJoinedGroups(params);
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
				// Login states 0, 3 and 4 mean the session is no longer valid. The server message
				// is shown, login users are cleared, and the app restarts at its main screen
				// without touching the list.
				if (object.getString("login_state").equals("0")
						|| object.getString("login_state").equals("3")
						|| object.getString("login_state").equals("4")) {
					Toast.makeText(activity, object.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.database.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 supplies a replacement session_id, which is saved. The user is then
					// reloaded so the id used for the database calls below is current.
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
						// The stored joined groups are replaced with the server list, and the
						// displayed list is then read back from the database rather than built
						// from the JSON.
						activity.database.replaceJoinedGroups(activity.user.getUserId(), returnData.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							images.add(array.getJSONObject(i)
									.getString("group_logo"));
						}
						activity.groups = activity.database.getJoinedGroups(activity.user.getUserId());
						activity.adapter = new JoinedGroupsAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);

						// Every logo URL in the response, including empty ones, is handed to
						// settings in list order.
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
				// Parsing failures fall through to here. The current adapter is asked to redraw
				// and a generic network error is shown.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Pull-to-refresh is ended for every non-null response, in both the handled and the
			// failed path.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
