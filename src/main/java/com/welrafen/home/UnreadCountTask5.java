/*
 * Requests the count with the strings given to execute(), then reads the JSON on the UI thread.
 * The work is split across two methods: doInBackground only makes the call, and onPostExecute does
 * all parsing. Two pieces of state are shared. A state-2 reply writes the new session into both
 * activity.userStore and activity.userInfo, and a good count goes into the static clickCount that
 * other screens read after the broadcast.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

/**
 * Reads the home unread count after the group news list loads, as UnreadCountTask2 does for the
 * demand list: the count goes to MyPushMessageReceiver.clickCount and "unread_count_home" is
 * broadcast. Session-ending states and failures change nothing.
 */
final class UnreadCountTask5 extends AsyncTask<String, Void, String> {
	private GroupDynamicActivity activity;

	UnreadCountTask5(GroupDynamicActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... params) {
		try {
			return HttpUtil.getUserIndexUnreadCounts(params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		// null here means getUserIndexUnreadCounts threw in doInBackground.
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("login_state");
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				return;
			}
			// The session is updated before return_code is checked, so it is kept even if the
			// count is not usable.
			if (state.equals("2")) {
				activity.userStore.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
				activity.userInfo.setSessionId(json.getString("session_id"));
			}
			if (json.getString("return_code").equals("1")) {
				JSONObject data = new JSONObject(json.getString("return_data"));
				// return_data is itself a JSON string. A non-int count throws into the catch,
				// which leaves clickCount unchanged and sends no broadcast.
				MyPushMessageReceiver.clickCount = Integer.parseInt(data.getString("unread_index_counts"));
				Intent intent = new Intent();
				intent.setAction("unread_count_home");
				activity.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
