/*
 * Runs HttpUtil.getUserCollectedContent off the UI thread with the strings passed to execute and
 * returns the raw reply, or null on any exception. onPostExecute is not overridden, so nothing
 * reads that reply.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CommentLoadTask extends AsyncTask {
	
	/**
	 * The activity argument is not stored, so the task holds no reference to any screen.
	 */
	CommentLoadTask (PersonalDynamicDetailsActivity activity) {}

	CommentLoadTask (PersonalDynamicDetailsActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute hands over Object varargs; copying them into a String[] gives HttpUtil its typed
		// array, and any non-String argument throws ArrayStoreException.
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
