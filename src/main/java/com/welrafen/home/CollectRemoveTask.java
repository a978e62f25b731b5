package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Sends a collect removal. The reply, or null if the call threw, is not used here.
 */
final class CollectRemoveTask extends AsyncTask {

	private String requestCollectRemove(String... params) {
		String jsonResult = null;
		try {
			jsonResult = HttpUtil.cancelUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Callers must pass a String[], as the toggle listeners do, or this cast throws.
		return requestCollectRemove((String[]) params);
	}
}
