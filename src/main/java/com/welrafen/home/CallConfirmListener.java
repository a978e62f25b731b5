/*
 * Confirms a phone call: when which is 0 it starts an ACTION_CALL intent that dials the activity's
 * contactWay as a tel: URI, and any other choice only dismisses the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallConfirmListener implements DialogInterface.OnClickListener {

	private DemandInfoDetailsActivity activity;
	
	CallConfirmListener(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == 0) {
			Intent inIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + activity.contactWay));
			activity.startActivity(inIntent);
		}
		dialog.dismiss();
	}
}
