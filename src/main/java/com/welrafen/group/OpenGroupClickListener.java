/*
 * Starts GroupInfoActivity when clicked. The constructor's second argument, the groupName
 * parameter, is stored and sent as the group_id extra.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

final class OpenGroupClickListener implements View.OnClickListener {

	private GroupDemandInfoActivity activity = null;
	private String groupId = null;
	
	public OpenGroupClickListener(GroupDemandInfoActivity gdia, String groupName, String filterTag) {
		activity = gdia;
		this.groupId = groupName;
	}
	
	@Override
	public final void onClick(View v) {
		// The same stored value is sent on every click, since nothing changes it after
		// construction.
		Intent activityIntent = new Intent();
		activityIntent.putExtra("group_id", groupId);
		activityIntent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(activityIntent);
	}

}
