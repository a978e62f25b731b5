/*
 * When a row of the group list is tapped, opens GroupInfoActivity for that group, passing its
 * group id.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrafen.model.GroupInfo;
import com.welrafen.group.GroupInfoActivity;

final class GroupItemClickListener3 implements AdapterView.OnItemClickListener {
	private MyRequestActivity activity;
	GroupItemClickListener3(MyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		 Intent intent = new Intent(activity.context, GroupInfoActivity.class); 
		 // The row id is used as the index into groupList. This works because
		 // RequestAdapter.getItemId returns the position itself.
		 intent.putExtra("group_id", ((GroupInfo)activity.groupList.get((int)l)).getGroupId());
		 activity.startActivity(intent); 
	}
}
