/*
 * Opens the detail screen of one followed group when its row is tapped. It puts the group's id in
 * the "group_id" extra and starts GroupInfoActivity from the owning GroupAttentedActivity.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;
import com.welrafen.group.GroupInfoActivity;

final class AttentedGroupClickListener implements View.OnClickListener {
	private GroupAttentedActivity activity = null;
	private GroupInfo group = null;
	
	public AttentedGroupClickListener(GroupAttentedActivity activity,
			GroupInfo group) {
		super();
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(final View view) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}
}
