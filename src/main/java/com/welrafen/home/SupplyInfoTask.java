/*
 * Calls HttpUtil.cancelUserFavour in the background with String arguments. The activity passed in
 * is not kept, and this class does not handle the result, which is null on any exception.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class SupplyInfoTask extends AsyncTask {
	
	SupplyInfoTask(SupplyInfoActivity activity) {
		super();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.doTask(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	
	private String doTask(String... params) {
		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
}
