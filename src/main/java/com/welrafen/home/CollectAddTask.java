package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Sends a collect add. The reply, or null if the call threw, is not used here.
 */
final class CollectAddTask extends AsyncTask {

	private String requestCollectAdd(String... params) {
		String jsonResult = null;
		try {
			jsonResult = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return requestCollectAdd(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
}
