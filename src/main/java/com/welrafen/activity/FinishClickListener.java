/*
 * Finishes the details screen when the missing-activity dialog's button is pressed, reaching it
 * through the task's activity field.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private ActivityDetailsTask task = null;
	
	FinishClickListener(ActivityDetailsTask task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}
}
