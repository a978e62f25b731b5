package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Switches BodyTabActivity to the group tab with its "find group" page (GroupTabActivity reads
 * go_to_find_group "Yes" from the tab's intent).
 */
final class FindGroupReceiver extends BroadcastReceiver {

	private BodyTabActivity activity;

	FindGroupReceiver(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("go_to_find_group")) {
			activity.goToFindGroup = "Yes";
			activity.groupTabIntent.putExtra("go_to_find_group", activity.goToFindGroup);
			activity.groupRadioButton.setChecked(true);
		}
	}
}
