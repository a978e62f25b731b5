/*
 * Opens GroupInfoActivity for the group captured when the row was bound, passing its group id as
 * the group_id extra. GroupListAdapter creates one per bound row because list item clicks are
 * disabled.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.GroupInfo;

final class OpenGroupClickListener implements View.OnClickListener {
	private GroupAttentedActivity activity;
	private GroupInfo group = null;
	
	public OpenGroupClickListener(GroupAttentedActivity activity, GroupInfo group){
		this.activity = activity;
		this.group = group;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(this.activity, GroupInfoActivity.class);
		this.activity.startActivity(intent);
	}
}
