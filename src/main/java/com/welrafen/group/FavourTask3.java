/*
 * Calls HttpUtil.addUserFavour off the UI thread with the strings given to execute, returning the
 * response or null when it throws; nothing here reacts to that response.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourTask3 extends AsyncTask<String, Void, String> {
	private FavourTask3(GroupSupplyInfoActivity activity) {
	}

	FavourTask3(GroupSupplyInfoActivity activity, byte b) {
		this(activity);
	}

	private static String requestFavour(String... args) {
		String strResponse = null;
		try {
			strResponse = HttpUtil.addUserFavour(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strResponse;
	}

	@Override
	protected final String doInBackground(String... args) {
		return requestFavour(args);
	}
}
