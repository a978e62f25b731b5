package com.welrafen.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 请求消息广播：未读数变化时刷新人脉页的消息红标
 */
final class MessageReceiver extends BroadcastReceiver {
	private ConnectFragment fragment;

	MessageReceiver(ConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("message")) {
			fragment.refreshBadge();
		}
	}
}
