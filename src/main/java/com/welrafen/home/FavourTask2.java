/*
 * Sends the six strings from FavourClickListener to HttpUtil.getUserCollectedContent in the
 * background. It returns the raw reply, or null on any exception, and nothing reads it afterwards.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourTask2 extends AsyncTask {
	
	private FavourTask2 (PersonalDynamicActivity activity) {}

	/**
	 * The byte argument is unused and only reaches the private constructor, which ignores the
	 * activity.
	 */
	FavourTask2 (PersonalDynamicActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.getUserCollectedContent(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
