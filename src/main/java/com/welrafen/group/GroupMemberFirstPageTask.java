/*
 * Loads the first page of a group's member list off the main thread and rebuilds the activity's
 * member list from the reply. doInBackground posts the given string parameters through
 * HttpUtil.getGroupMemberList. onPostExecute then runs on the UI thread, closes the loading dialog
 * and reads login_state and return_code from the JSON. States 0, 3 and 4 clear stored login data
 * and return to MainActivity, while state 2 stores a new session id before the result is used. A
 * successful reply replaces activity.members, installs a fresh MemberListAdapter, sets the title
 * and empty view, and decides whether load-more stays on.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupMember;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupMemberFirstPageTask extends AsyncTask {
	private GroupMemberActivity activity = null;
	private UserSession session = null;

	public GroupMemberFirstPageTask(GroupMemberActivity activity,
			UserSession session) {
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Any exception from the request is printed and swallowed, so null is the only failure signal,
	 * and onPostExecute turns it into the network-error toast.
	 */
	private static String postRequest(String... params) {
		String json = null;
		try {
			json = HttpUtil.getGroupMemberList(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds only when the array passed to execute is itself a String[]; its
		// elements go on unchanged as the request parameters.
		return postRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// The dialog is closed before any branch, so it disappears on failure, logout and success
		// alike.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// On a network failure the pull-to-refresh indicator is stopped here, because the
			// later onRefreshComplete call sits inside the else branch.
			activity.memberListView.onRefreshComplete();
		} else {
			try {
				JSONObject resultJson = new JSONObject((String) result);
				// Each of these three states ends the session. A matching toast is shown (not
				// logged in or timed out, password changed, logged in on another device), login
				// info is cleared, and MainActivity is launched with FLAG_ACTIVITY_CLEAR_TOP,
				// which drops activities above it. This activity then finishes.
				if (resultJson.getString("login_state").equals("0")|| resultJson.getString("login_state").equals("3")|| resultJson.getString("login_state").equals("4")) {
					if (resultJson.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录",Toast.LENGTH_SHORT).show();
					} else if (resultJson.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录",Toast.LENGTH_SHORT).show();
					} else if (resultJson.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录",Toast.LENGTH_SHORT).show();
					}
					activity.dataManager.clearLoginInfo();
					Intent MainIntent = new Intent();
					MainIntent.putExtra("come_from", "Home");
					MainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MainIntent.setClass(activity, MainActivity.class);
					activity.startActivity(MainIntent);
					activity.finish();
				} else {
					if (resultJson.getString("login_state").equals("2")) {
						// State 2 carries a replacement session_id. It is saved both in stored
						// data and in the in-memory user info before the payload is read, so later
						// requests use it.
						activity.dataManager.updateSessionId(activity.userInfo.getUserId(), resultJson.getString("session_id"));
						activity.userInfo.setSessionId(resultJson.getString("session_id"));
					}
					if (resultJson.getString("return_code").equals("1")) {
						// Clears the session's logged-in flag, which GroupMemberNextPageTask
						// checks before applying any of its results.
						session.setLoggedIn(false);
						// Load-more starts disabled and is switched back on below only when the
						// page came back full.
						activity.memberListView.disableLoadMore();

						JSONObject object = new JSONObject(resultJson.getString("return_data"));
						// 图标网址集合
						ArrayList<String> list = new ArrayList<String>();

						// A new list replaces the old one, so a pull-to-refresh discards
						// previously appended pages instead of duplicating them.
						activity.members = new ArrayList<GroupMember>(); // 图标数据源
						JSONArray array = new JSONArray(object.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							GroupMember member = new GroupMember(); // 用户对象
							member.setId(array.getJSONObject(i).getString("id")); // 用户ID
							member.setName(array.getJSONObject(i).getString("name")); // 成员名称
							member.setAvatar(array.getJSONObject(i).getString("avatar")); // 成员头像
							member.setCompany(array.getJSONObject(i).getString("occup_company")); // 所属公司
							member.setIsFriend(array.getJSONObject(i).getString("is_friend")); // 是否好友
							member.setPosition(array.getJSONObject(i).getString("occup_position")); // 所在职位
							// Avatar paths are gathered in the same order as the members and
							// handed to the image loader in one batch after the adapter is set.
							list.add(array.getJSONObject(i).getString("avatar"));
							activity.members.add(member); // 添加到图标的数据源
						}

						activity.adapter = new MemberListAdapter(activity);
						activity.memberListView.setAdapterWithTime(activity.adapter);

						String total = object.getString("member_counts");
						// A member_counts of "", "null" or "0" gives the bare title; for example
						// "12" gives 社群成员(12人).
						if (total != null && !total.equals("")&&!total.equals("null")&&!total.equals("0")) {
							activity.titleText.setText("社群成员(" + total + "人)");
							
						}else {
							activity.titleText.setText("社群成员");
						}

						// A short page means there are no more rows. With page_size 20, a reply of
						// 7 members leaves load-more off, while exactly 20 enables it. A
						// non-numeric page_size throws and lands in the catch below.
						if (array.length() < Integer.parseInt(object.getString("page_size"))) {
						} else {
							activity.memberListView.enableLoadMore();
						}
						activity.imageLoader.downloadImages(list);
						
						if (activity.members.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}

					} else {
						// A return_code of 0 shows the server's return_msg; any other code gets a
						// generic retry message.
						if (resultJson.getString("return_code").equals("0")) {
							Toast.makeText(activity, resultJson.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// JSON errors, missing keys and parse failures all end here, after whatever steps
				// ran before the failure.
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after both the success path and the catch path, so the refresh indicator stops
			// whenever a reply arrived, even on logout.
			activity.memberListView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
