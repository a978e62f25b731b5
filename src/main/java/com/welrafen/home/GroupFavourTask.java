/*
 * The constructor keeps neither argument. doInBackground passes execute()'s strings to
 * HttpUtil.addUserFavour, and any exception is printed and yields null.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Adds a like in the background for the group news list; the list has already updated its row, so the
 * reply is not read.
 */
final class GroupFavourTask extends AsyncTask<String, Void, String> {

	GroupFavourTask(GroupDynamicActivity activity, byte unused) {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
