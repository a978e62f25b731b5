/*
 * Sends a favour-add request through HttpUtil.addUserFavour with the strings given to execute().
 * It returns the raw response, or null on any exception, and nothing reads that result.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourAddTask2 extends AsyncTask
{
	FavourAddTask2(SupplyInfoActivity activity)
	{
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	private static String request(String... params) {
    	String res = null;
		try {
			res = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
