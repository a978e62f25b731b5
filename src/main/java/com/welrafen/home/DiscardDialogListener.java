/*
 * Closes the publishing activity with the push-down animation whichever dialog button is pressed,
 * because which is ignored.
 */
package com.welrafen.home;

import android.content.DialogInterface;

import com.welrafen.R;

final class DiscardDialogListener implements DialogInterface.OnClickListener {
	
	private PublishPersonalDynamicActivity activity = null;
	
	
	DiscardDialogListener(PublishPersonalDynamicActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
		// Called right after finish() so this pair replaces the default exit animation.
		activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

}
