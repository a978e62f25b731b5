/*
 * Handles a choice in the call dialog. The first item places a phone call to the activity's
 * contactWay, and every choice closes the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallDialogListener implements DialogInterface.OnClickListener {

	private SupplyInfoDetailsActivity activity;
	
	CallDialogListener(SupplyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 is the first list item; ACTION_CALL dials at once instead of opening the dialer.
		if(which == 0){
			Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + activity.contactWay));
			activity.startActivity(call);
		}
		dialog.dismiss();
	}

}
