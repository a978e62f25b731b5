/*
 * Sends the like request through HttpUtil.addUserFavour in the background and returns the reply,
 * or null on error. It has no onPostExecute, so the result is dropped.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class LikeTask extends AsyncTask {
	
	/**
	 * Private and ignores the activity; callers reach it through the byte overload below.
	 */
	private LikeTask (PersonalDynamicActivity activity) {}

	LikeTask (PersonalDynamicActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.addUserFavour(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
