/*
 * Runs HttpUtil.cancelUserCollectedContent in the background with the given strings and returns
 * the reply, or null on error. No onPostExecute reads the result.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class DetailLoadTask2 extends AsyncTask {
	
	/**
	 * The activity argument is ignored, so the task keeps no reference to it.
	 */
	DetailLoadTask2 (PersonalDynamicDetailsActivity activity) {}

	DetailLoadTask2 (PersonalDynamicDetailsActivity activity, byte ignored) {
		// The byte value is unused; it only selects this overload.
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
