/*
 * Fetches the home unread count through HttpUtil.getUserIndexUnreadCounts and publishes it. When
 * login_state is not 0, 3 or 4, a state of 2 saves the renewed session id in dataManager and
 * userInfo. A return_code of 1 then stores unread_index_counts in MyPushMessageReceiver.clickCount
 * and broadcasts unread_count_home. Failures are only logged.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

final class UnreadCountTask4 extends AsyncTask {
	
	private PersonalDynamicActivity activity = null;
	
	private UnreadCountTask4 (PersonalDynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte value is unused; this overload just delegates to the private constructor that
	 * stores the activity.
	 */
	UnreadCountTask4 (PersonalDynamicActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.getUserIndexUnreadCounts(param);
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
				
				if (!response.getString("login_state").equals("0") && !response.getString("login_state").equals("3") && !response.getString("login_state").equals("4")) {
					
					if (response.getString("login_state").equals("2")) {
						// The renewed id is saved both persistently and in userInfo before
						// return_code is checked.
						activity.dataManager.updateSessionId(activity.userInfo.getUserId(), response.getString("session_id"));
						activity.userInfo.setSessionId(response.getString("session_id"));
					}
					if (response.getString("return_code").equals("1")) {
						// return_data is read as a string and parsed again, which works whether
						// the server sends a nested object or its text.
						final JSONObject row = new JSONObject(response.getString("return_data"));
						// A value such as "3" sets the shared static counter to 3; a non-numeric
						// count throws, so the broadcast below is skipped.
						MyPushMessageReceiver.clickCount = Integer.parseInt(row.getString("unread_index_counts"));
						Intent intent = new Intent();
						intent.setAction("unread_count_home");
						// The broadcast has no extras; receivers read the new value from
						// clickCount.
						activity.sendBroadcast(intent);
					} else {
						response.getString("return_code").equals("0");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

}
