/*
 * Opens GroupInfoActivity for the group captured when the row was bound, passing its id as the
 * "group_id" extra. The adapter supplies both the context for the Intent and the activity that
 * starts it.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.GroupInfo;

final class GroupClickListener implements View.OnClickListener {
	private GroupListAdapter4 adapter = null;
	private GroupInfo group = null;
	
	public GroupClickListener(GroupListAdapter4 adapter, GroupInfo group) {
		super();
		this.adapter = adapter;
		this.group = null;
		this.group = group;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(adapter.context, GroupInfoActivity.class);
		adapter.activity.startActivity(intent);
	}
}
