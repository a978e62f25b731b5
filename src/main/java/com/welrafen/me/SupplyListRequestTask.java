/*
 * Passes execute's strings unchanged to HttpUtil.cancelUserFavour on a background thread.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 取消点赞 (cancel favour) request for another user's supply post. Nothing reads the answer; the list was already redrawn.
 */
final class SupplyListRequestTask extends AsyncTask<String, Void, String> {

	SupplyListRequestTask(OtherSupplyInfoActivity activity, byte marker) {
	}

	@Override
	protected final String doInBackground(String... params) {
		String info = null;
		try {
			// An exception is printed and the task finishes with null instead of an answer.
			info = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
