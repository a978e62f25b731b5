/*
 * Calls HttpUtil.getUserCollectedContent in the background with the String arguments given to
 * execute and returns the response, or null if any exception is thrown. There is no onPostExecute,
 * so nothing in this class uses the result.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class DetailLoadTask extends AsyncTask {

	// 构造方法
	DetailLoadTask(DemandInfoDetailsActivity a) {
		
	}

	// 请求
	private static String request(String... params) {	
		String response = null;
		try {
			response = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	// ---------------------------------------------------------------------------------------------------
	// AsyncTask
	// ---------------------------------------------------------------------------------------------------	
	@Override
	protected Object doInBackground(Object... params) {
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
}
