/*
 * On a dialog click it dismisses the dialog, sends a broadcast with the action
 * "user.order.list.need.refersh" through the activity, then finishes OrderDetailActivity.
 */
package com.welrafen.activity.order;

import android.content.DialogInterface;
import android.content.Intent;

final class FinishOrderDialogListener implements DialogInterface.OnClickListener {
	
	private OrderDetailActivity activity = null;
	
	FinishOrderDialogListener(OrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setAction("user.order.list.need.refersh");
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
