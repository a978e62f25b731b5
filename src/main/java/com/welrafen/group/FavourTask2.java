/*
 * Sends an add-favour request off the UI thread and returns the server's response string, or null
 * if the HTTP call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourTask2 extends AsyncTask{
	
	/**
	* add the favour of the user
	*/		
	private static String requestFavour(String...params){
		String mResp = null; 
		
		try{
			mResp = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResp;
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		// The cast relies on callers passing a String[] to execute.
		return requestFavour((String[]) args);
	}

		
}
