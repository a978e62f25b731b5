/*
 * Adds a favour for the current demand through HttpUtil.addUserFavour off the UI thread. When the
 * reply has a login_state other than 0, 3 or 4 and a return_code of 1, it calls the page's
 * refreshFavour() JavaScript function. Null replies, other codes and parse errors are dropped
 * silently, with no toast and no session update.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class RefreshFavourTask2 extends AsyncTask<String, Void, String> {

	RefreshFavourTask2(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	private DemandInfoDetailsActivity activity;

	private static String requestFavour(String... params) {
		String result = null;
		try {
			result = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... params) {
		return requestFavour(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.getString("login_state").equals("0")
						&& !jsonObject.getString("login_state").equals("3")
						&& !jsonObject.getString("login_state").equals("4")
						&& jsonObject.getString("return_code").equals("1")) {
					activity.webView.loadUrl("javascript:refreshFavour()");
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
