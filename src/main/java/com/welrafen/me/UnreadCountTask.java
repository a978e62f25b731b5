/*
 * Fetches off the main thread with execute's strings passed unchanged, then publishes the count
 * through a static field and a broadcast.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

/**
 * After the collections load, fetches the home unread count and broadcasts "unread_count_home",
 * as home/UnreadCountTask2 does for its screen.
 */
final class UnreadCountTask extends AsyncTask<String, Void, String> {

	private MyCollectActivity activity;

	UnreadCountTask(MyCollectActivity activity, byte marker) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... paras) {
		String result = null;
		try {
			result = HttpUtil.getUserIndexUnreadCounts(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			String state = jsonObject.getString("login_state");
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				// States 0, 3 and 4 return quietly; unlike SyncContactsTask, nothing is cleared
				// and no screen is opened.
				return;
			}
			if (state.equals("2")) {
				// State 2 saves the new session id both in the local store and in the in-memory
				// session.
				activity.localStore.updateSessionId(activity.userSession.getUserId(),
						jsonObject.getString("session_id"));
				activity.userSession.setSessionId(jsonObject.getString("session_id"));
			}
			if (jsonObject.getString("return_code").equals("1")) {
				JSONObject jsonData = new JSONObject(jsonObject.getString("return_data"));
				// return_data is parsed again from its text; a non-numeric count throws, is
				// printed, and no broadcast is sent, while the static field is set before the
				// broadcast so receivers read the new value.
				MyPushMessageReceiver.clickCount = Integer.parseInt(jsonData.getString("unread_index_counts"));
				Intent intent = new Intent();
				intent.setAction("unread_count_home");
				activity.sendBroadcast(intent);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
