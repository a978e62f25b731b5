/*
 * Opens GroupInfoActivity for the group bound at construction, passing its id as the group_id
 * extra when the view is clicked.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;

final class GroupInfoOpenListener implements View.OnClickListener {

	private GroupActivity activity;
	private GroupInfo groupData = null;
	
	public GroupInfoOpenListener(GroupActivity activity, GroupInfo groupData) {
		super();
		this.activity = activity;
		this.groupData = groupData;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", groupData.getGroupId());
		
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}

}
