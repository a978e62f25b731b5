/*
 * Sends a cancel-collect request off the UI thread and returns the server's response string, or
 * null if the HTTP call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask2 extends AsyncTask{

	/**
	 * cancel the collect of the user
	 */    
	private static String requestCancelCollect(String ...params){
		String mResp = null;
		
		try {
			mResp = HttpUtil.cancelUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResp;		
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// The cast only works because callers pass a String[] to execute, and that same array
		// arrives here.
		return requestCancelCollect((String[]) args);
	}
				
}
