/*
 * Adds the user's favour to the dynamic shown in PersonalDynamicDetailsActivity through
 * HttpUtil.addUserFavour, then has the page redraw its favour display. Only a parsed reply with
 * login_state other than 0, 3 or 4 and a return_code of 1 triggers the page's refreshFavour
 * script. Null replies and parse errors are dropped without feedback.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class RefreshFavourTask3 extends AsyncTask {
	
	private PersonalDynamicDetailsActivity activity = null;
	
	/**
	 * Stores the activity because the result handler needs its webView.
	 */
	RefreshFavourTask3 (PersonalDynamicDetailsActivity activity) {
		this.activity = activity;
	}

	RefreshFavourTask3 (PersonalDynamicDetailsActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			// Failures of the call are logged and turn into a null status.
			status = HttpUtil.addUserFavour(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		String status = (String) result;
		
		super.onPostExecute(status);
		
		if (status != null) {
			
			try {
				
				final JSONObject response = new JSONObject(status);
				
				// If either key is missing, getString throws and the catch below only logs it.
				if (!response.getString("login_state").equals("0") && !response.getString("login_state").equals("3") && !response.getString("login_state").equals("4") && response.getString("return_code").equals("1")) {
					// loadUrl with a javascript: URL runs refreshFavour in the current page, on
					// the UI thread where onPostExecute runs.
					activity.webView.loadUrl("javascript:refreshFavour()");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
