/*
 * Opens the group join form when the apply button of the need-apply dialog is pressed. It passes
 * the group id, check-in state and activity id, read through the RegisterTask's activity.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;
import android.content.Intent;

final class JoinFormClickListener implements
		DialogInterface.OnClickListener {
	JoinFormClickListener(RegisterTask registerTask) {
		this.task = registerTask;
	}

	private RegisterTask task;

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("come_from", "ActivityDetails");
		intent.putExtra("group_id", task.activity.groupId);
		intent.putExtra("group_type", task.activity.checkInState);
		intent.putExtra("activity_id", task.activity.activityId);
		intent.setClass(task.activity,
				com.welrafen.group.GroupJoinFormActivity.class);
		// Request code 2 sets this reply apart from the registration form's request code 1.
		task.activity.startActivityForResult(intent, 2);
	}
}
