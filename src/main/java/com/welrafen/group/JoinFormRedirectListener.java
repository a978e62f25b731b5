/*
 * Handles the apply-to-join button of the registration refusal dialog: it opens the group join
 * form for the activity's group and closes the result screen.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.content.Intent;

final class JoinFormRedirectListener implements DialogInterface.OnClickListener {
	private GroupRegistrationTask task;
	
	JoinFormRedirectListener(GroupRegistrationTask task) {
		this.task = task;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The form receives come_from set to ActivityDetails, plus the group id, group type and
        // activity id read from the task's activity.
        intent.putExtra("come_from", "ActivityDetails");
        intent.putExtra("group_id", this.task.activity.groupId);
        intent.putExtra("group_type", this.task.activity.groupType);
        intent.putExtra("activity_id", this.task.activity.activityId);
        intent.setClass(task.activity, GroupJoinFormActivity.class);
        task.activity.startActivity(intent);
        task.activity.finish();
    }
    
}
