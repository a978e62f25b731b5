/*
 * Sends a cancel-favour request in the background through HttpUtil.cancelUserFavour. On success it
 * asks the page in the activity's WebView to refresh its favour display. A null response, a
 * logged-out state or a parse error is only logged, with no dialog, toast or navigation.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class RefreshFavourTask extends AsyncTask {

	private DemandInfoDetailsActivity activity =  null;
	
	
	// 构造方法
	RefreshFavourTask(DemandInfoDetailsActivity a) {
		activity = a;
	}

	// 请求
	private static String request(String... params) {	
		String response = null;
		try {
			response = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	// ---------------------------------------------------------------------------------------------------
	// AsyncTask
	// ---------------------------------------------------------------------------------------------------	
	@Override
	protected Object doInBackground(Object... params) {
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);	
				// For login_state 0, 3 or 4 nothing happens; any other state goes on to check
				// return_code.
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					
				} else {		
					if (jsonObject.getString("return_code").equals("1")) {
						// Runs refreshFavour in the loaded page's JavaScript, which has an effect
						// only if the current page defines that function.
						activity.webView.loadUrl("javascript:refreshFavour()");
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
