/*
 * Positive-button handler of SubmitTask's success dialog: it reports RESULT_OK to whoever started
 * the submitting activity, then closes that activity.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissResultListener implements DialogInterface.OnClickListener {

	private SubmitTask task;

	DismissResultListener (SubmitTask submitTask) {
		this.task = submitTask;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which) {
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
	}

}
