package com.welrafen;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Sends the position LocationReceiver got to the server (user_location_update).
 */
final class ServerRequestTask extends AsyncTask<String, Void, String> {

	private BodyTabActivity activity;

	ServerRequestTask(BodyTabActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... paras) {
		try {
			return HttpUtil.updateUserLocation(paras);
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
			if (json.getString("login_state").equals("2")) {
				activity.dbHelper.updateSessionId(activity.userSession.getUserId(), json.getString("session_id"));
				activity.userSession.setSessionId(json.getString("session_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
