/*
 * Passes execute()'s strings to HttpUtil.getUserCollectedContent on a background thread. The
 * constructor keeps neither argument, there is no onPostExecute, and an exception is printed and
 * turned into a null result.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Collects a post in the background for the group news list; the list has already updated its row, so the
 * reply is not read.
 */
final class ServerRequestTask extends AsyncTask<String, Void, String> {

	ServerRequestTask(GroupDynamicActivity activity, byte unused) {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
