/*
 * Opens the group card screen for one group when its cell is tapped. It passes the group's id and
 * name as extras and starts the screen from the adapter's context.
 */
package com.welrafen.card;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;

final class GroupCardClickListener implements View.OnClickListener {	
	private GroupCardAdapter adapter = null;
	
	private GroupInfo group = null;
	
	public GroupCardClickListener(GroupCardAdapter adapter, final GroupInfo group) {
		super();
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		
		intent.putExtra("group_id", this.group.getGroupId());
		intent.putExtra("group_name", this.group.getGroupName());
		
		intent.setClass(this.adapter.context, GroupCardActivity.class);
		this.adapter.context.startActivity(intent);
	}
}
