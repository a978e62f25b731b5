/*
 * Dialog button listener that sets the activity's subscribe checkbox back to checked without
 * triggering the activity's own change listener.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class CheckedRestoreListener implements DialogInterface.OnClickListener {
	
	private GroupInfoActivity activity = null;

	CheckedRestoreListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Detaching the listener first stops setChecked(true) from calling back into the activity;
		// the listener is attached again right after.
		activity.subscribeCheck
				.setOnCheckedChangeListener(null);
		activity.subscribeCheck.setChecked(true);
		activity.subscribeCheck
				.setOnCheckedChangeListener(activity);
	}
}
