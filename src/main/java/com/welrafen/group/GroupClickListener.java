/*
 * Opens GroupInfoActivity for the group bound at construction, passing its id as the "group_id"
 * extra. The adapters create one per row bind, so taps follow the displayed group.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;

final class GroupClickListener implements View.OnClickListener {
	private MyGroupActivity activity;
	private GroupInfo group;

	public GroupClickListener(MyGroupActivity activity, GroupInfo group) {
		super();
		this.group = null;
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(activity,
				GroupInfoActivity.class);
		activity.startActivity(intent);
	}
}
