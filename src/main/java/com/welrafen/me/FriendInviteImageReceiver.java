/*
 * Holds its activity and redraws that activity's list on each image_download_finish broadcast.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the friend-request list when a downloaded avatar arrives.
 */
final class FriendInviteImageReceiver extends BroadcastReceiver {

	private FriendInviteActivity activity;

	FriendInviteImageReceiver(FriendInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and a broadcast arriving before the adapter exists does
		// nothing.
		if ("image_download_finish".equals(intent.getAction()) && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
