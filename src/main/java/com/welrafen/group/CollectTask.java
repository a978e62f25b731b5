/*
 * Sends a collect request off the UI thread and returns the server's response string, or null if
 * the HTTP call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CollectTask extends AsyncTask{
	/**
	* collect the content for the user
	*/
	private static String requestCollect(String ...params){
		String mResp = null; 
		
		try {
			mResp = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResp;
	}
	    
	@Override
	protected final Object doInBackground(Object... args) {
		// This cast depends on callers passing a String[] to execute.
		return requestCollect((String[]) args);
	}
}
