/*
 * Reports every parsed answer with a toast and closes the screen only on return code "1".
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the daka's meeting (topic, time in seconds, address) to the fans picked in
 * AcceptMeetActivity (their request ids, fanIds). On success the invite button is disabled, the
 * daka's screen is told (welrafen.AcceptMeet.MeetSuccess) and the screen closes.
 */
final class SubmitMeetTask extends AsyncTask<String, Void, String> {

	private AcceptMeetActivity activity;

	SubmitMeetTask(AcceptMeetActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected final String doInBackground(String... params) {
		try {
			// A null fanIds is sent as an empty array; params pass through unchanged.
			return ApiClient.getBigkaOrderFans(activity.session, activity.fanIds == null ? new String[0] : activity.fanIds, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		if (result == null) {
			// Null means the request threw; the user sees a network error and the screen stays
			// open.
			Toast.makeText(activity.mContext, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageUtils.handleLoginResponse(activity.mContext, result, activity.dataManager, activity.session);
		try {
			JSONObject json = new JSONObject(result);
			// The server's message is shown before the code is checked, so it appears for failures
			// too; a missing return_msg throws and skips the rest.
			Toast.makeText(activity.mContext, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
			if ("1".equals(json.getString("return_code"))) {
				activity.handler.sendMessage(Message.obtain(activity.handler, 1));
				activity.sendBroadcast(new Intent("welrafen.AcceptMeet.MeetSuccess"));
				// The shared handler is used only while a fragment instance is set.
				if (ReceiveRequestFragment.instance != null) {
					ReceiveRequestFragment.sharedHandler.sendEmptyMessage(1);
				}
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
