/*
 * Loads the user's followed groups in the background, then applies the server's reply to
 * MyGroupActivity's shared fields on the UI thread. The reply's login_state is handled first:
 * states 0, 3 and 4 clear the session and call ImageUtils.startMainActivity, and state 2 stores a
 * new session id before continuing. A return_code of 1 saves the list through dataHelper, reloads
 * it from there, sets a new adapter and starts the logo downloads; other codes only show a toast.
 * A null reply and every parsed reply end the pull-to-refresh.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;

final class FollowedGroupsLoadTask extends AsyncTask {
	private MyGroupActivity activity;
	private SessionInfo user = null;

	public FollowedGroupsLoadTask(MyGroupActivity activity, SessionInfo user) {
		super();
		this.user = null;

		this.activity = activity;
		this.user = user;
	}

	/*
	 * 从服务器获取社团数据
	 */
	private String fetchFollowedGroups(String... paramVarArgs) {
		// Stays null when the API call throws; onPostExecute treats null as a network failure.
		String groupsResult = null;
		try {
			groupsResult = WelraFenApi.my_followed_groups(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupsResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The varargs are ignored; callers pass a String[] so this cast holds.
		return fetchFollowedGroups((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONArray groupArray;
		ArrayList<String> logoBuffer;
		JSONObject json;
		JSONObject retData;
		String groupsResult = (String) result;
		super.onPostExecute(groupsResult);
		// The dialog may never have been created or may already be closed, so it is dismissed only
		// when present and showing.
		if ((activity.followedProgressDialog != null)
				&& activity.followedProgressDialog.isShowing()) {
			activity.followedProgressDialog.dismiss();
		}
		if (groupsResult == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			activity.followedListView.onRefreshComplete();
		} else {
			try {
				json = new JSONObject(groupsResult);
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					Toast.makeText(activity, json.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.dataHelper.clearSession();
					ImageUtils.startMainActivity(activity);
				} else {
					if (json.getString("login_state").equals("2")) {
						// State 2 carries a new session id; after storing it, the session is
						// reread so activity.sessionInfo holds the new id.
						activity.dataHelper.updateSessionId(activity.sessionInfo.getUserId(), json.getString("session_id"));
						activity.sessionInfo = activity.dataHelper.getSessionInfo();
					}

					if (json.getString("return_code").equals("1")) {
						retData = new JSONObject(json.getString("return_data"));
						logoBuffer = new ArrayList();
						activity.followedGroups = new ArrayList<GroupInfo>();
						groupArray = new JSONArray(retData.getString("list"));
						activity.dataHelper
								.saveFollowedGroups(activity.sessionInfo.getUserId(),
										retData.getString("list"));

						// A group without "group_logo" throws here, after the list was saved, and
						// the catch notifies the emptied list and shows the failure toast.
						for (int i = 0; i < groupArray.length(); i++) {
							logoBuffer.add(groupArray.getJSONObject(i)
									.getString("group_logo"));
						}
						// The displayed list is read back from dataHelper rather than built from
						// groupArray, so it reflects what was stored.
						activity.followedGroups = activity.dataHelper.getFollowedGroups(activity.sessionInfo.getUserId());
						activity.followedAdapter = new FollowedGroupAdapter(activity);
						activity.followedListView.setAdapterWithTime(activity.followedAdapter);
						// Downloads start for every logo name the server listed; until a file can
						// be decoded, the rows show the default logo.
						activity.imageDownloader.downloadImages(logoBuffer);

						if (activity.followedGroups.size() == 0) {
							activity.followedEmptyView.setVisibility(View.VISIBLE);
						} else {
							activity.followedEmptyView.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						// Toast提示

						Toast.makeText(activity, json.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新列表
				activity.followedAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// Reached after success, a server error code, a login failure or an exception, so the
			// refresh indicator stops in each case.
			activity.followedListView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
