/*
 * Runs HttpUtil.cancelUserFavour on a background thread with the strings passed to execute(); an
 * exception is printed and yields null, and non-String arguments make copyOf throw.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourRemoveTask2 extends AsyncTask
{
	// the activity is not kept; the result is ignored
	FavourRemoveTask2(AllActivity activity)
	{
	}
	
	private static String request(String... params)
	{
		String responseMsg = null;
		try
		{
			responseMsg = HttpUtil.cancelUserFavour(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return responseMsg;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
}
