/*
 * Sends HttpUtil.cancelUserCollectedContent with the six strings from FavourClickListener off the
 * UI thread. Returns the raw reply or null on an exception; no onPostExecute uses it.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class UnfavourTask extends AsyncTask {
	
	/**
	 * Private and keeps nothing from the activity; callers use the byte overload.
	 */
	private UnfavourTask (PersonalDynamicActivity activity) {}

	UnfavourTask (PersonalDynamicActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.cancelUserCollectedContent(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
