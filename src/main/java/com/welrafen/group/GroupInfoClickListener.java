/*
 * Opens GroupInfoActivity for the group id captured at construction, passing it as the "group_id"
 * extra; the supplyId constructor argument is accepted but not kept.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

final class GroupInfoClickListener implements View.OnClickListener {
	private GroupSupplyInfoActivity activity;
	private String groupId = null;
	
	public GroupInfoClickListener(GroupSupplyInfoActivity activity, String groupId, String supplyId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", groupId);
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}
}
