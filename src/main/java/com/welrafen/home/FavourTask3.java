/*
 * Sends a like request in the background. When the reply's return_code is 1, it runs the page's
 * refreshFavour() JavaScript so the WebView shows the new state. A null result, a login_state of
 * 0, 3 or 4, another return code, or a JSON error are ignored without any message to the user.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

/**
 * 点赞
 *
 */
final class FavourTask3 extends AsyncTask {

	private SupplyInfoDetailsActivity activity;
	
	FavourTask3(SupplyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	FavourTask3(SupplyInfoDetailsActivity activity, byte ignored) {
		this(activity);
	}
	
	private static String requestFavour(String... params) {
		String result = null;
		try {
			// Any exception is logged and gives a null result, which onPostExecute skips.
			result = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestFavour(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		if(result != null) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				// Login-failure states end here with nothing done, and state 2 is not checked, so
				// no new session id is stored.
				if(jsonObject.getString("login_state").equals("0")||jsonObject.getString("login_state").equals("3")||jsonObject.getString("login_state").equals("4")){
					
				}
				else {
					if(jsonObject.getString("return_code").equals("1")) {
						// The page updates through a javascript: call instead of a full reload.
						activity.webView.loadUrl("javascript:refreshFavour()");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
