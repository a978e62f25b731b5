package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows BodyTabActivity's "complete your profile" tip when asked to, and hides it once the profile
 * has been saved.
 */
final class PerfectInfoReceiver extends BroadcastReceiver {

	private BodyTabActivity activity;

	PerfectInfoReceiver(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("to_perfect_info")) {
			activity.bodyTipView.setVisibility(View.VISIBLE);
		} else if (intent.getAction().equals("done_perfect_info")) {
			activity.bodyTipView.setVisibility(View.GONE);
		}
	}
}
