/*
 * Cancelling the dialog sets the follow checkbox back to checked without triggering the activity's
 * own change handler.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class ResetCheckedOnCancelListener implements
DialogInterface.OnCancelListener {
	ResetCheckedOnCancelListener(GroupInfoActivity act) {
		activity = act;
	}

	private GroupInfoActivity activity;

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Removing the listener first stops setChecked from calling the activity's
		// onCheckedChanged again.
		activity.followCheckBox.setOnCheckedChangeListener(null);
		activity.followCheckBox.setChecked(true);
		activity.followCheckBox.setOnCheckedChangeListener(activity);
	}
}
