package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Fetches the unread count for BodyTabActivity's home tab and broadcasts "unread_count_home".
 */
final class UnreadCountTask extends AsyncTask<String, Void, String> {

	private BodyTabActivity activity;

	UnreadCountTask(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... paras) {
		try {
			return HttpUtil.getUserIndexUnreadCounts(paras);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("login_state");
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				return;
			}
			if (state.equals("2")) {
				activity.dbHelper.updateSessionId(activity.userSession.getUserId(), json.getString("session_id"));
				activity.userSession.setSessionId(json.getString("session_id"));
			}
			if (json.getString("return_code").equals("1")) {
				JSONObject data = new JSONObject(json.getString("return_data"));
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
