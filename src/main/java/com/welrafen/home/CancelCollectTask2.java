/*
 * Sends the request that removes a collected item for the current user, off the UI thread; the
 * string arguments go to HttpUtil unchanged.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask2 extends AsyncTask<String, Void, String> {
	
	private CancelCollectTask2(GroupDynamicActivity activity) {
	}
	
	/**
	 * The byte argument is ignored; it only lets package code reach the private constructor.
	 */
	CancelCollectTask2(GroupDynamicActivity activity, byte unused) {
		
		this(activity);
	}
	
	@Override
	protected String doInBackground(String... params) {
	
		String result = null;
		
		try{
			// Any exception leaves result null; there is no onPostExecute, so the returned string
			// is never read.
			result = HttpUtil.cancelUserCollectedContent(params);
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
        return result;
	}
}
