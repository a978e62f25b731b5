/*
 * Handles the confirm button of the expired-registration dialog from ActivityDetailsLoadTask by
 * reloading the activity details.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

import com.welrafen.imagecache.VisibilityFlag;

final class DeleteActivityListener implements DialogInterface.OnClickListener {
	private ActivityDetailsLoadTask task;

	DeleteActivityListener(ActivityDetailsLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The reload runs only while settings is enabled, and the disabled flag swapped in keeps a
		// repeat tap from starting another ActivityDetailsTask. The activity serves as both the
		// activity and the context.
		if (task.activity.settings != null && task.activity.settings.isEnabled()) {
			task.activity.settings = new VisibilityFlag();
			task.activity.settings.setEnabled(false);
			task.activity.detailsTask = new ActivityDetailsTask(task.activity, task.activity, task.activity.account, task.activity.settings, "ActivityDeleted");
			task.activity.detailsTask.execute(new String[]{task.activity.activityId});
		}
	}
}
