/*
 * Opens the screen for where a DynamicItem came from, chosen by its userType. cs opens
 * GroupInfoActivity with the group id, the second checked value opens an info screen with user id,
 * name and summary, and any other value opens OtherBusinessCardActivity with the user id.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

final class NavigateToSourceListener implements OnClickListener {
	
	private PersonalDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public NavigateToSourceListener(PersonalDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		
		// The null checks come first, so a missing userType goes to the business-card branch
		// instead of throwing.
		if (item.getUserType() != null && item.getUserType().equals("cs")) {
			Intent intent = new Intent();
			intent.putExtra("group_id", item.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		} else if (item.getUserType() != null && item.getUserType().equals("xiaomi")) {
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", item.getUserId());
			intent.putExtra("name", item.getName());
			intent.putExtra("summary", item.getSummary());
			intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		} else {
			// Null and unknown types land here and pass the user id under other_id.
			Intent intent = new Intent();
			intent.putExtra("other_id", item.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
		
	}

}
