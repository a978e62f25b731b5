/*
 * Shows an alert on RecentEventActivity with the activity_deleted string as its message and one
 * button.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import com.welrafen.R;

final class TipDialogRunnable implements Runnable {
	
	private RecentEventActivity activity;
	
	TipDialogRunnable(RecentEventActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The null button listener makes the button simply close the dialog. Showing a dialog
		// needs a live activity window, so this must run on the UI thread.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(activity.getResources().getString(R.string.activity_deleted))
				.setPositiveButton("确定", null)
				.show();
	}
}
