/*
 * Starts GroupInfoActivity from the GroupDemandInfoActivity on each click. It passes the group id
 * fixed at construction as the group_id extra, so every click sends the same id.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

final class OpenGroupInfoClickListener implements View.OnClickListener {

	private GroupDemandInfoActivity activity = null;
	private String groupId = null;
	
	public OpenGroupInfoClickListener(GroupDemandInfoActivity groupDemandInfoActivity, String groupId, String filterTag) {
		activity = groupDemandInfoActivity;
		this.groupId = groupId;
	}
	
	@Override
	public final void onClick(View v) {
		Intent activityIntent = new Intent();
		activityIntent.putExtra("group_id", groupId);
		activityIntent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(activityIntent);
	}

}
