/*
 * One instance is bound to one GroupInfo per row; a tap opens the group screen above the card
 * activity, which is not finished.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.GroupInfo;

/**
 * A group row of my card (MyBusinessCardActivity through GroupListAdapter3): opens the group's
 * GroupInfoActivity with its group_id.
 */
final class CardGroupClickListener implements View.OnClickListener {

	private final MyBusinessCardActivity activity;
	private final GroupInfo group;

	CardGroupClickListener(MyBusinessCardActivity activity, GroupInfo group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// Read at tap time, so a later change to this GroupInfo object is what gets sent.
		intent.putExtra("group_id", group.getGroupId());
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}
}
