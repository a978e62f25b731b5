/*
 * Click handler bound to one group in FindGroupActivity's list; it opens GroupInfoActivity and
 * passes that group's id under "group_id".
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;

final class GroupItemClickListener implements View.OnClickListener {
	private FindGroupActivity activity;
	private GroupInfo groupInfo;
	
	public GroupItemClickListener(FindGroupActivity activity,GroupInfo groupInfo) {
		super();
		this.activity = activity;
		this.groupInfo=null;
		this.groupInfo=groupInfo;
	}
	
	@Override
	public final void onClick(final View v) {
		Intent in = new Intent();
		in.putExtra("group_id", groupInfo.getGroupId());
		in.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(in);
	}

}
