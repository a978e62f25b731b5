/*
 * Opens MainActivity with come_from set to Start, then finishes StartActivity so it leaves the
 * back stack.
 */
package com.welrafen;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {
	private StartActivity activity;

	LaunchMainRunnable(StartActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Intent intent = new Intent();
		intent.putExtra("come_from", "Start");
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
