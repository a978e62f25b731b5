/*
 * Cancels a favour through WelraFenApi on a background thread and, if the reply's return_code is
 * "1", tells the detail page's web view to run refreshFavour. The String arguments given to
 * execute go to the API together with the session passed to the constructor. No dialog or toast is
 * shown on any outcome.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class CancelFavourTask extends AsyncTask {

	private DynamicDetailsActivity activity = null;
	private SessionInfo user = null;
	
	public CancelFavourTask(DynamicDetailsActivity a, SessionInfo user) {
		this.activity = a;
		this.user = user;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The Object varargs are copied into a String[]. Passing a non-String argument to execute
		// throws ArrayStoreException here.
		return this.cancelFavour(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String jsonStr = (String) result;
		super.onPostExecute(jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// login_state 0, 3 or 4 hits the empty statement and nothing happens. For any
				// other state, return_code "1" is the only value that refreshes.
				if (jsonObj.getString("login_state").equals("0")
						|| jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4"));
				else {
					if (jsonObj.getString("return_code").equals("1")) // 成功
						this.activity.webView.loadUrl("javascript:refreshFavour()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 取消喜欢
	private String cancelFavour(String... params) {
		String ret = null;
		try {
			// A thrown exception becomes a null result, and onPostExecute ignores null.
			ret = WelraFenApi.user_cancel_favour(this.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
