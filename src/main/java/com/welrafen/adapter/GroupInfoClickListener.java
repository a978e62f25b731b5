/*
 * Opens GroupInfoActivity for a tapped child row of ExpandableGroupAdapter. The entry's key is
 * passed as the "group_id" extra. The activity is started from the adapter's package-visible
 * context.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.data2.KeyValue;
import com.welrafen.group.GroupInfoActivity;

final class GroupInfoClickListener implements View.OnClickListener {
	private ExpandableGroupAdapter adapter = null;
	private KeyValue group = null;
	
	public GroupInfoClickListener(ExpandableGroupAdapter adapter, KeyValue group) {
		this.adapter = adapter;
		this.group = group;
	}
	
	@Override
	public final void onClick(View v) {
		Intent secondIntent = new Intent();
		secondIntent.putExtra("group_id", group.getKey());
		secondIntent.setClass(adapter.context, GroupInfoActivity.class);
		adapter.context.startActivity(secondIntent);
	}
}
