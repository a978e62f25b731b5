/*
 * Stand-in for the Baidu push SDK's PushManager. A push service is not rebuilt here: startWork
 * binds this device and hands the app's push receiver its user id, as the service would, and
 * nothing is pushed afterwards unless someone sends the receiver a message broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	static final String METHOD_BIND = "method_bind";

	/**
	 * Binds with the given api key. The user and channel ids are made once per device and kept, so
	 * a second bind hands back the same ids.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		// loginType is ignored here, unlike the SDK.
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null || channelId == null) {
			userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
			channelId = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", METHOD_BIND);
		// Binding always reports success here, while the real SDK gives a non-zero error_code when
		// binding fails.
		intent.putExtra("error_code", 0);
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
