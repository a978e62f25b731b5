/*
 * Posts a missed-meet mark for the current account off the UI thread and reports the server's
 * reply. A null result, which any exception in the request produces, shows a fixed toast.
 * Otherwise the response goes first to ImageUtils.handleLoginResponse, and then its return_code
 * decides the outcome. Code 0 only shows return_msg. Code 1 shows it, sends what 1 to the detail
 * screen's handler, and sends DakaThemeActivity's handler what 1 with the fan id, the shape
 * SureInvitationHandler's case 1 reads.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class FansActionTask extends AsyncTask<String, Void, String> {

	private FansDetailActivity activity;
	
	private FansActionTask(FansDetailActivity context) {
		activity = context;
	}

	FansActionTask(FansDetailActivity context, byte unused) {
		this(context);
	}

	private String postRequest(String... params) {
		String responseStr = null;
		// Exceptions are printed and swallowed, leaving a null return that onPostExecute turns
		// into the failure toast.
		try {
			responseStr = ApiClient.markMissMeet(activity.account, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	@Override
	protected final String doInBackground(String... params) {
		return postRequest(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		if (result == null) {
			Toast.makeText(activity.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			ImageUtils.handleLoginResponse(activity.context, result, activity.appConfig, activity.account);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
                if ("0".equals(jsonObject.getString("return_code"))) {
                    Toast.makeText(activity.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    return;
                } else if ("1".equals(jsonObject.getString("return_code"))) {
                	Toast.makeText(activity.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                	Message msg = Message.obtain();
                	msg.what = 1;
                	activity.handler.sendMessage(msg);
                	DakaThemeActivity.handler.sendMessage(Message.obtain(DakaThemeActivity.handler, 1,
                			activity.fansId));
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
	}
}
