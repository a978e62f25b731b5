/*
 * Refreshes the join-group list when an image_download_finish broadcast arrives, so rows are
 * rebuilt and retry decoding logos that failed before.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class JoinGroupReceiver extends BroadcastReceiver {
	private JoinGroupActivity activity = null;

	JoinGroupReceiver(JoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("image_download_finish")) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
