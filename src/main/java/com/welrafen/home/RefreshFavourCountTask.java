/*
 * Cancels the user's favour on the dynamic open in PersonalDynamicDetailsActivity through
 * HttpUtil.cancelUserFavour, then makes the page redraw its favour display. onPostExecute calls
 * the page's refreshFavour script only when the reply parses, login_state is not 0, 3 or 4, and
 * return_code is 1. Every other outcome, a null reply included, changes nothing on screen.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class RefreshFavourCountTask extends AsyncTask {
	
	private PersonalDynamicDetailsActivity activity = null;
	
	/**
	 * The activity is kept so onPostExecute can reach its webView.
	 */
	RefreshFavourCountTask (PersonalDynamicDetailsActivity activity) {
		this.activity = activity;
	}

	RefreshFavourCountTask (PersonalDynamicDetailsActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			// Any exception becomes a null status, which onPostExecute ignores.
			status = HttpUtil.cancelUserFavour(param);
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
				
				// A missing login_state or return_code throws JSONException, which the catch below
				// only logs.
				if (!response.getString("login_state").equals("0") && !response.getString("login_state").equals("3") && !response.getString("login_state").equals("4") && response.getString("return_code").equals("1")) {
					// A javascript: URL runs refreshFavour inside the loaded page; onPostExecute
					// runs on the UI thread, which WebView calls need.
					activity.webView.loadUrl("javascript:refreshFavour()");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
