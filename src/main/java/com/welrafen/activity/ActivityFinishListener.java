/*
 * Closes ActivityDetailsActivity when the user confirms the dialog shown when is_exists is N.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

final class ActivityFinishListener implements DialogInterface.OnClickListener {
	private ActivityDetailsLoadTask task;

	ActivityFinishListener(ActivityDetailsLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}
}
