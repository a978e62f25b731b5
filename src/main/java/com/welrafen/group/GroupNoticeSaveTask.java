/*
 * Sends a group notice accept-state change off the main thread and, on success, broadcasts
 * group_notice_setting carrying the group id and accept state. The request uses only the strings
 * passed to execute. The groupId and acceptState kept from the constructor are used only as the
 * broadcast's extras.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class GroupNoticeSaveTask extends AsyncTask{
	private GroupNoticeSettingActivity activity = null;
	private String groupId = null;
	private String acceptState = null;
	
	public GroupNoticeSaveTask(GroupNoticeSettingActivity activity, String groupId, String acceptState) {
		this.activity = activity;
		this.groupId = groupId;
		this.acceptState = acceptState;
	}
	
	/**
	 * Failures are printed and become null, which onPostExecute ignores without any message.
	 */
	private static String postRequest(String... params) {
		String json = null;
		try {
			json = HttpUtil.setUserGroupAcceptState(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return postRequest((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		if (result != null) {
			try {
				JSONObject joResult = new JSONObject((String) result);
				// Logout states 0, 3 and 4 produce no action here, unlike in the member-list
				// tasks.
				if (joResult.getString("login_state").equals("0")
					|| joResult.getString("login_state").equals("3")
					|| joResult.getString("login_state").equals("4")) {
				} else {
					// State 2 brings a new session_id, which is saved through dbHelper and on the
					// in-memory user info.
					if (joResult.getString("login_state").equals("2")) {
						activity.dbHelper.updateSessionId(activity.userInfo.getUserId(), joResult.getString("session_id"));
						activity.userInfo.setSessionId(joResult.getString("session_id"));
					}
					if (joResult.getString("return_code").equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("groupId", groupId);
						intent.putExtra("acceptState", acceptState);
						intent.setAction("group_notice_setting");
						// Only return_code 1 sends the broadcast; any other code and any exception
						// leave nothing visible.
						activity.sendBroadcast(intent);
					} else {
						if (joResult.getString("return_code").equals("0")) {
						} else {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
