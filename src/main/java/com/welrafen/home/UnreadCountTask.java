/*
 * Sends the unread-count request with execute()'s strings on a background thread. On the UI thread
 * the parsed count is stored in the static MyPushMessageReceiver.clickCount, and
 * "unread_count_home" is broadcast so the views showing it can read the new value. The task also
 * writes a refreshed session into the AllActivity's dataManager and userInfo.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

/**
 * 首页未读数目（动态页）
 */
final class UnreadCountTask extends AsyncTask<String, Void, String> {

	private AllActivity activity;

	UnreadCountTask(AllActivity activity) {
		this.activity = activity;
	}

	private static String requestUnreadCount(String... paras) {
		String result = null;
		try {
			result = HttpUtil.getUserIndexUnreadCounts(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... paras) {
		return requestUnreadCount(paras);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result means the request threw; nothing changes and no broadcast is sent.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// States 0, 3 and 4 skip all handling here; this task leaves the session end to
				// other code.
				if (!jsonObject.getString("login_state").equals("0")
						&& !jsonObject.getString("login_state").equals("3")
						&& !jsonObject.getString("login_state").equals("4")) {
					// The session update runs before return_code is checked, so a new session_id
					// is saved even when the count itself is not returned.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.dataManager.updateSessionId(
								activity.userInfo.getUserId(),
								jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject
								.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(
								jsonObject.getString("return_data"));
						// return_data is a JSON string holding unread_index_counts. A count that
						// does not parse as an int throws, the catch below takes it, and
						// clickCount and the broadcast are both left out.
						MyPushMessageReceiver.clickCount = Integer
								.parseInt(jsonData
										.getString("unread_index_counts"));
						Intent intent = new Intent();
						intent.setAction("unread_count_home");
						// The broadcast carries no extras; receivers read the count from the
						// static clickCount.
						activity.sendBroadcast(intent);
					}
				}
			} catch (final Exception e) {
				// A failure here can come after the session update has already been saved.
				e.printStackTrace();
			}
		}
	}
}
