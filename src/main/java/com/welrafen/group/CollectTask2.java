/*
 * Calls HttpUtil.getUserCollectedContent on a background thread with the six strings passed to
 * execute, returning its response or null if it throws; no result handler exists, so the
 * listener's change stands.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CollectTask2 extends AsyncTask<String, Void, String> {
	private CollectTask2(GroupSupplyInfoActivity activity) {
	}

	CollectTask2(GroupSupplyInfoActivity activity, byte b) {
		this(activity);
	}

	private static String requestCollect(String... args) {
		String strResponse = null;
		try {
			strResponse = HttpUtil.getUserCollectedContent(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strResponse;
	}

	@Override
	protected final String doInBackground(String... args) {
		return requestCollect(args);
	}
}
