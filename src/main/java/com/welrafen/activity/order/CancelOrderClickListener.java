/*
 * Starts order cancellation from a dialog button: a CancelOrderTask is stored in
 * activity.confirmTask and run with the current order's code as its single parameter.
 */
package com.welrafen.activity.order;

import android.content.DialogInterface;

final class CancelOrderClickListener implements DialogInterface.OnClickListener {
	
	private OrderDetailActivity activity = null;
	
	CancelOrderClickListener(OrderDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.confirmTask = new CancelOrderTask(activity);
		activity.confirmTask.execute(new String[]{activity.order.getOrderCode()});
	}
}
