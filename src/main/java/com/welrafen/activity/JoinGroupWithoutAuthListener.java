/*
 * Opens GroupJoinFormActivity when the user accepts the dialog ActivityDetailsLoadTask shows for
 * is_join N with all_auth N. It passes the activity id and the group's id and type.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.R;
import com.welrafen.group.GroupJoinFormActivity;

final class JoinGroupWithoutAuthListener implements DialogInterface.OnClickListener {
	private ActivityDetailsLoadTask task;

	JoinGroupWithoutAuthListener(ActivityDetailsLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("come_from", "ActivityDetails");
		intent.putExtra("all_auth", "N");
		intent.putExtra("activity_id", task.activity.activityId);
		intent.putExtra("group_id", task.activity.activity.getGroupId());
		intent.putExtra("group_type", task.activity.activity.getGroupType());
		intent.setClass(task.context, GroupJoinFormActivity.class);
		// Request code 2 keeps this result apart from the code 1 used for ActivityTempActivity.
		// all_auth is passed as N, the only difference from JoinGroupWithAuthListener.
		task.activity.startActivityForResult(intent, 2);
		task.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
