/*
 * Does the same restore as the button listener when the dialog is cancelled: subscribeCheck is set
 * checked again while its listener is detached, so no change event reaches the activity.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class CheckedRestoreOnCancelListener implements
		DialogInterface.OnCancelListener {
	
	private GroupInfoActivity activity = null;

	
	CheckedRestoreOnCancelListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.subscribeCheck
				.setOnCheckedChangeListener(null);
		activity.subscribeCheck.setChecked(true);
		activity.subscribeCheck
				.setOnCheckedChangeListener(activity);
	}
}
