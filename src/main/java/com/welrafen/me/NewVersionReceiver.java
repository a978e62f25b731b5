/*
 * Shows or hides SettingActivity's update indicator on a "new_version" broadcast, using the shared
 * MyPushMessageReceiver.syncRunning flag that VersionCheckTask sets before it broadcasts.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

final class NewVersionReceiver extends BroadcastReceiver {

	private SettingActivity activity = null;

	/** 初始化 */
	NewVersionReceiver(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("new_version")) {

			if (MyPushMessageReceiver.syncRunning) {
				activity.updateIndicator.setVisibility(
						View.VISIBLE);
			} else {
				// INVISIBLE keeps the indicator's layout space, unlike GONE.
				activity.updateIndicator.setVisibility(
						View.INVISIBLE);
			}
		}
	}

}
