/*
 * Opens the group info screen for the tapped group, passing its id as the "group_id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welrafen.group.GroupInfoActivity;

final class FansGroupClickListener implements OnItemClickListener {

	private FansDetailActivity activity;
	
	FansGroupClickListener(FansDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(activity.context, GroupInfoActivity.class);
		// The row id is used as an index into groupItems, so the adapter's ids must equal list
		// positions.
		intent.putExtra("group_id", activity.groupItems.get((int)id).getGroupId());
		activity.startActivity(intent);
	}
}
