/*
 * Clicking the dialog button sets the follow checkbox back to checked without triggering the
 * activity's change handler.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class ResetCheckedOnClickListener implements
DialogInterface.OnClickListener {
	ResetCheckedOnClickListener(GroupInfoActivity act) {
		activity = act;
	}

	private GroupInfoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The listener is detached around setChecked, then the activity is reattached so that
		// later user taps still reach it.
		activity.followCheckBox.setOnCheckedChangeListener(null);
		activity.followCheckBox.setChecked(true);
		activity.followCheckBox.setOnCheckedChangeListener(activity);
	}
}
