/*
 * Neither constructor argument is stored. doInBackground hands execute()'s strings to
 * HttpUtil.cancelUserFavour; an exception is printed and the result stays null.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Withdraws a like in the background for the group news list; the list has already updated its row, so the
 * reply is not read.
 */
final class GroupUnfavourTask extends AsyncTask<String, Void, String> {

	GroupUnfavourTask(GroupDynamicActivity activity, byte unused) {
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
