/*
 * Copies the selection carried by "home_group_selected" into HomeFragmentActivity's isHomeSelected
 * and groupId fields and its title view.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 首页群组选择：标题显示所选社群
 */
final class HomeGroupSelectReceiver extends BroadcastReceiver {
	private HomeFragmentActivity activity;

	HomeGroupSelectReceiver(HomeFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("home_group_selected")) {
			// Without the is_selected_home extra the flag defaults to true. A missing group id or
			// name extra stores null and sets a null title.
			activity.isHomeSelected = intent.getBooleanExtra("is_selected_home", true);
			activity.groupId = intent.getStringExtra("group_id_selected");
			activity.groupNameView.setText(intent.getStringExtra("group_name_selected"));
		}
	}
}
