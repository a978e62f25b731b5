/*
 * Sends HttpUtil.cancelUserFavour on a background thread using the strings given to execute. The
 * reply string is the task result, or null when that call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelFavourTask extends AsyncTask{
	
	CancelFavourTask(GroupDemandInfoActivity activity) {
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return requestCancelFavour((String[]) params);
	}
	
	private static String requestCancelFavour(String... params){
		String result = null;
		try{
			result = HttpUtil.cancelUserFavour(params);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
