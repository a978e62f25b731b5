package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Sends a favour removal. The reply, or null if the call threw, is not used here.
 */
final class FavourRemoveTask extends AsyncTask {

	private String requestFavourRemove(String... params) {
		String jsonResult = null;
		try {
			jsonResult = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Callers must pass a String[], as the toggle listeners do, or this cast throws.
		return requestFavourRemove((String[]) params);
	}
}
