/*
 * Sends the unlike request through HttpUtil.cancelUserFavour in the background and returns the
 * reply, or null if the call throws. The reply is never read because onPostExecute is not
 * overridden.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class UnlikeTask extends AsyncTask {
	
	/**
	 * Reached only through the byte overload below; the activity is not stored.
	 */
	private UnlikeTask (PersonalDynamicActivity activity) {}

	UnlikeTask (PersonalDynamicActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.cancelUserFavour(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
