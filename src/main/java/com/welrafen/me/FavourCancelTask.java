/*
 * Runs the cancel-favour server call off the main thread; args pass straight through, and any
 * exception is printed and yields a null result.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourCancelTask extends AsyncTask<String, Void, String> {

	@Override
	protected final String doInBackground(String... args) {
		return callServer(args);
	}

	private static String callServer(String... args) {
		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
