/*
 * Dialog button listener whose only action is to dismiss the clicked dialog, leaving the activity
 * open.
 */
package com.welrafen.activity.order;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(OrderDetailActivity activity) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
