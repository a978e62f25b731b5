/*
 * Runs HttpUtil.cancelUserCollectedContent on a background thread with the strings passed to
 * execute. The task result is the reply string, or null if the call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask extends AsyncTask{
	
	CancelCollectTask(GroupDemandInfoActivity activity) {
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return requestCancelCollect((String[]) params);
	}
	
	private static String requestCancelCollect(String... params){
		String result = null;
		try{
			result = HttpUtil.cancelUserCollectedContent(params);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
