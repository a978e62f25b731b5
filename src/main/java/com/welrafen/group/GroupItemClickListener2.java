/*
 * Click handler for one group row that opens GroupInfoActivity for that row's group, passing its
 * id under the "group_id" extra.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;

final class GroupItemClickListener2 implements View.OnClickListener {
	private MyGroupActivity activity;
	private GroupInfo group = null;
	
	public GroupItemClickListener2(MyGroupActivity activity, GroupInfo group){
		this.activity = activity;
		this.group = group;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// The group is fixed at construction, so each rebind of a row needs a new listener.
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}

}
