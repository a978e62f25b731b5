/*
 * Loads the user's joined groups in the background and applies the reply to MyGroupActivity on the
 * UI thread. Login states 0, 3 and 4 clear the session and call ImageUtils.startMainActivity, and
 * state 2 refreshes the stored session id first. A return_code of 1 saves and reloads the list
 * through dataHelper, installs a new adapter, starts the logo downloads and broadcasts
 * "Refresh_Group_Select". Any other outcome shows a toast. The refresh indicator is stopped on
 * every path.
 */
package com.welrafen.group;

import android.content.Intent;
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

final class JoinedGroupsLoadTask extends AsyncTask {
	private MyGroupActivity activity;
	private SessionInfo user = null;

	public JoinedGroupsLoadTask(MyGroupActivity activity, SessionInfo user) {
		super();
		this.user = null;

		this.activity = activity;
		this.user = user;
	}

	/*
	 * 从服务器获取社团数据
	 */
	private String fetchJoinedGroups(String... paramVarArgs) {
		// Null here means the request threw; onPostExecute then shows the connection-failure
		// toast.
		String groupsResult = null;
		try {
			groupsResult = WelraFenApi.my_joined_groups(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupsResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The parameters are unused; execute is given a String[], so the cast succeeds.
		return fetchJoinedGroups((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONArray groupArray;
		ArrayList<String> logoBuffer;
		JSONObject json;
		JSONObject retData;
		String groupsResult = (String) result;
		super.onPostExecute(groupsResult);
		// The dialog is dismissed only if it exists and is still showing.
		if ((activity.joinedProgressDialog != null)
				&& activity.joinedProgressDialog.isShowing()) {
			activity.joinedProgressDialog.dismiss();
		}
		if (groupsResult == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			activity.joinedListView.onRefreshComplete();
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
						// A new session id from the server is saved, and sessionInfo is reread so
						// it carries that id.
						activity.dataHelper.updateSessionId(activity.sessionInfo.getUserId(), json.getString("session_id"));
						activity.sessionInfo = activity.dataHelper.getSessionInfo();
					}

					if (json.getString("return_code").equals("1")) {
						retData = new JSONObject(json.getString("return_data"));
						logoBuffer = new ArrayList();
						activity.joinedGroups = new ArrayList<GroupInfo>();
						groupArray = new JSONArray(retData.getString("list"));
						activity.dataHelper
								.saveJoinedGroups(activity.sessionInfo.getUserId(),
										retData.getString("list"));

						// A group without "group_logo" throws here, after the list was saved, and
						// the catch notifies the emptied list and shows the failure toast.
						for (int i = 0; i < groupArray.length(); i++) {
							logoBuffer.add(groupArray.getJSONObject(i)
									.getString("group_logo"));
						}
						// The list shown is whatever dataHelper returns after the save, not the
						// parsed JSON array itself.
						activity.joinedGroups = activity.dataHelper.getJoinedGroups(activity.sessionInfo.getUserId());
						activity.joinedAdapter = new JoinedGroupAdapter(activity);
						activity.joinedListView.setAdapterWithTime(activity.joinedAdapter);
						// Logo downloads begin for all names the server sent; rows keep the
						// default logo until a file decodes.
						activity.imageDownloader.downloadImages(logoBuffer);
						if (activity.joinedGroups.size() == 0) {
							activity.joinedEmptyView.setVisibility(View.VISIBLE);
						} else {
							activity.joinedEmptyView.setVisibility(View.GONE);
						}

						// 发送广播
						Intent intent2 = new Intent();
						// After a successful load, receivers of "Refresh_Group_Select" are told
						// the joined list changed; no broadcast is sent on failure.
						intent2.setAction("Refresh_Group_Select");
						activity.sendBroadcast(intent2);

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
				activity.joinedAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after every parsed reply, including login failures and exceptions, so the
			// pull-to-refresh never stays spinning.
			activity.joinedListView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
