/*
 * Passes execute's strings unchanged to HttpUtil.addUserFavour on a background thread.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 点赞 (add favour) request for another user's supply post. Nothing reads the answer; the list was already redrawn.
 */
final class SupplyInfoRequestTask extends AsyncTask<String, Void, String> {

	SupplyInfoRequestTask(OtherSupplyInfoActivity activity, byte marker) {
	}

	@Override
	protected final String doInBackground(String... params) {
		String info = null;
		try {
			// An exception is printed and the task finishes with null instead of an answer.
			info = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
