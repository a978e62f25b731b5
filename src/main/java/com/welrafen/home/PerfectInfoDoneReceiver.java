/*
 * Hides HomeFragmentActivity's perfect-info button and hint when a "done_perfect_info" broadcast
 * arrives. Nothing here shows them again.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 完善资料后隐藏提示
 */
final class PerfectInfoDoneReceiver extends BroadcastReceiver {
	private HomeFragmentActivity activity;

	PerfectInfoDoneReceiver(HomeFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("done_perfect_info")) {
			activity.perfectInfoButton.setVisibility(View.GONE);
			activity.perfectInfoHint.setVisibility(View.GONE);
		}
	}
}
