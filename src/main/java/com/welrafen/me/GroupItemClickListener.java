/*
 * Opens GroupInfoActivity for one group row, passing the group id as the "group_id" extra; the
 * adapter supplies both the context and the activity that starts it.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.GroupInfo;
import com.welrafen.group.GroupInfoActivity;

final class GroupItemClickListener implements View.OnClickListener {

	private CardGroupListAdapter adapter = null;
	private GroupInfo groupItem = null;

	public GroupItemClickListener(CardGroupListAdapter adapter,
			GroupInfo groupItem) {
		this.adapter = adapter;
		this.groupItem = groupItem;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("group_id", groupItem.getGroupId());
		intent.setClass(adapter.context, GroupInfoActivity.class);
		adapter.activity.startActivity(intent);
	}

}
