/*
 * Runs WelraFenApi.user_cancel_collected_content off the main thread with the session from the
 * constructor and the arguments given to execute, and does nothing with the reply except log it.
 */
package com.welrafen.api;

import android.os.AsyncTask;
import android.util.Log;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

/**
 * Removes a content item from the collection in the background (WelraFenApi
 * user_cancel_collected_content). The caller updates its own page state; the reply is only logged.
 */
public final class CancelCollectTask extends AsyncTask<String, Void, String> {

	private SessionInfo session = null;

	public CancelCollectTask(SessionInfo session) {
		this.session = session;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return WelraFenApi.user_cancel_collected_content(session, params);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends up here as null, which the string concatenation in onPostExecute
			// logs as the text null.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("CancelCollectTask", "" + result);
	}
}
