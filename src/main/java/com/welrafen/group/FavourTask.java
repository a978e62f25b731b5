/*
 * Calls HttpUtil.addUserFavour on a background thread with the strings passed to execute. It
 * returns the reply, or null when that call throws.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourTask extends AsyncTask{
	
	FavourTask(GroupDemandInfoActivity activity) {
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return requestFavour((String[]) params);
	}
	
	private static String requestFavour(String... params){
		String result = null;
		try{
			result = HttpUtil.addUserFavour(params);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
