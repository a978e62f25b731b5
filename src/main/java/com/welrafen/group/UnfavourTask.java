/*
 * Calls HttpUtil.cancelUserFavour in the background with the strings given to execute, returning
 * the response or null on an exception; the constructor arguments are ignored.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class UnfavourTask extends AsyncTask<String, Void, String> {
	private UnfavourTask(GroupSupplyInfoActivity activity) {
	}

	UnfavourTask(GroupSupplyInfoActivity activity, byte b) {
		this(activity);
	}

	private static String requestUnfavour(String... args) {
		String strResponse = null;
		try {
			strResponse = HttpUtil.cancelUserFavour(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strResponse;
	}

	@Override
	protected final String doInBackground(String... args) {
		return requestUnfavour(args);
	}
}
