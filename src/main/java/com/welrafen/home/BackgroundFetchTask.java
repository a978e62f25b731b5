/*
 * Runs the collect request off the UI thread. doInBackground turns the raw parameters into strings
 * and passes them to HttpUtil.getUserCollectedContent, and the task result is the response string,
 * or null when that call throws.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 收藏
 *
 */
final class BackgroundFetchTask extends AsyncTask {
	
	BackgroundFetchTask(SupplyInfoDetailsActivity activity) {
	}

	BackgroundFetchTask(SupplyInfoDetailsActivity activity, byte ignored) {
		this(activity);
	}

	private static String requestFetch(String... params) {
		String result = null;
		try {
			result = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestFetch(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

}
