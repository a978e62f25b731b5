/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver, the receiver the app extends
 * (MyPushMessageReceiver). It turns the stand-in's broadcasts into the callbacks: a bind
 * result (from PushManager.startWork) into onBind, a message into onMessage.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only message and bind broadcasts reach a callback in this stub, so onUnbind, the tag
		// callbacks and the notification callbacks are never called here, unlike the Baidu SDK,
		// which calls each of them.
		if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (PushManager.ACTION_RECEIVE.equals(intent.getAction())
				&& PushManager.METHOD_BIND.equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
					intent.getStringExtra("request_id"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
