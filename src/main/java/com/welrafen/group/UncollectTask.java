/*
 * Calls HttpUtil.cancelUserCollectedContent on a background thread with the six strings passed to
 * execute, returning its response or null if it throws; no result handler is defined.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class UncollectTask extends AsyncTask<String, Void, String> {
	private UncollectTask(GroupSupplyInfoActivity activity) {
	}

	UncollectTask(GroupSupplyInfoActivity activity, byte b) {
		this(activity);
	}

	private static String requestUncollect(String... args) {
		String strResponse = null;
		try {
			strResponse = HttpUtil.cancelUserCollectedContent(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strResponse;
	}

	@Override
	protected final String doInBackground(String... args) {
		return requestUncollect(args);
	}
}
