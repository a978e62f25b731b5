/*
 * Sends a cancel-favour request off the UI thread and returns the server's response string, or
 * null if the HTTP call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelFavourTask2 extends AsyncTask{

	/**
	 * cancel the favour of the user
	 */
	private static String requestCancelFavour(String ...params){
		String mResp = null;
		
		try {
			mResp = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResp;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// The caller passes a String[] to execute, so the varargs array here is that String[] and
		// the cast holds.
		return requestCancelFavour((String[]) args);
	}


}
