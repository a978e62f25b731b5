/*
 * Fetches the unread count for the home index through HttpUtil.getUserIndexUnreadCounts and
 * publishes it app-wide. When the login_state is not 0, 3 or 4, it applies a state-2 session
 * renewal to accountHelper and credentials. On return_code 1 it stores unread_index_counts in the
 * static MyPushMessageReceiver.clickCount and broadcasts unread_count_home. Logout states, null
 * replies and errors change nothing.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

final class UnreadCountTask2 extends AsyncTask<String, Void, String> {

	UnreadCountTask2(DemandInfoActivity activity) {
		this.activity = activity;
	}

	private DemandInfoActivity activity;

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
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.getString("login_state").equals("0")
						&& !jsonObject.getString("login_state").equals("3")
						&& !jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountHelper.updateSessionId(
								activity.credentials.getUserId(),
								jsonObject.getString("session_id"));
						activity.credentials.setSessionId(jsonObject
								.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(
								jsonObject.getString("return_data"));
						// The count is written before the broadcast, so receivers that read
						// clickCount see the new value. A non-numeric value throws and skips the
						// broadcast.
						MyPushMessageReceiver.clickCount = Integer
								.parseInt(jsonData
										.getString("unread_index_counts"));
						Intent intent = new Intent();
						intent.setAction("unread_count_home");
						activity.sendBroadcast(intent);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
