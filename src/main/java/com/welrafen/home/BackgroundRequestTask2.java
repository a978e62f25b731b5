/*
 * Runs the cancel-collect request off the UI thread. The string parameters go to
 * HttpUtil.cancelUserCollectedContent, and its response string becomes the task result. Any
 * exception is logged and the result is null; no onPostExecute is defined here.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 取消收藏
 *
 */
final class BackgroundRequestTask2 extends AsyncTask {
	
	BackgroundRequestTask2(SupplyInfoDetailsActivity activity) {
	}

	BackgroundRequestTask2(SupplyInfoDetailsActivity activity, byte ignored) {
		this(activity);
	}

	private static String requestData(String... params) {
		String result = null;
		try {
			result = HttpUtil.cancelUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

}
