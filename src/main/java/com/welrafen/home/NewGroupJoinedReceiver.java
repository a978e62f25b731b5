/*
 * Receives every broadcast and does nothing with it; the constructor does not keep the activity.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 加入新社群：标签页的空项提示由各自的接收者更新，这里不做处理
 */
final class NewGroupJoinedReceiver extends BroadcastReceiver {
	NewGroupJoinedReceiver(HomeFragmentActivity activity) {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	}
}
