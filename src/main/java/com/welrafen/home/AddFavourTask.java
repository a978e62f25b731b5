/*
 * Sends an add-favour request off the UI thread through WelraFenApi and, when the server reports
 * success, has the detail page's web view run its refreshFavour script. The caller passes String
 * arguments to execute. doInBackground forwards them with the stored session, and onPostExecute
 * reads the JSON reply.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class AddFavourTask extends AsyncTask {

	private DynamicDetailsActivity activity = null;
	private SessionInfo user = null;
	
	public AddFavourTask(DynamicDetailsActivity a, SessionInfo user) {
		this.activity = a;
		this.user = user;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask hands the arguments over as Object[]. Arrays.copyOf with String[].class turns
		// them into a String[], and it throws ArrayStoreException if any argument is not a String.
		return this.addFavour(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String jsonStr = (String) result;
		super.onPostExecute(jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// For login_state 0, 3 or 4 the empty branch does nothing. Otherwise only
				// return_code "1" triggers the refresh, and a null reply or unreadable JSON leaves
				// the page unchanged.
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
	
	// 添加喜欢
	private String addFavour(String... params) {
		String ret = null;
		try {
			// Any exception is logged and swallowed. The result is then null, which onPostExecute
			// skips.
			ret = WelraFenApi.user_add_favour(this.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
