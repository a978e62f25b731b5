/*
 * Handles payment outcomes for OrderDetailActivity.instance. Message 1 shows the paid result,
 * posts the order id with code 1 to the all-orders and pending-orders handlers and sends the
 * "penging_orders_minus" broadcast; messages 2 and 3 only clear payInProgress.
 */
package com.welrafen.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class OrderRefreshHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Case 1 dereferences OrderDetailActivity.instance throughout, so that activity must
			// be set when this message arrives.
			OrderDetailActivity.showPaidResult(OrderDetailActivity.instance);
			AllOrdersFragment.uiHandler.sendMessage(AllOrdersFragment.uiHandler.obtainMessage(1, OrderDetailActivity.instance.order.getId()));
			PendingOrderFragment.refreshHandler.sendMessage(PendingOrderFragment.refreshHandler.obtainMessage(1, OrderDetailActivity.instance.order.getId()));
			Intent intent = new Intent();
			intent.setAction("penging_orders_minus");
			OrderDetailActivity.instance.context.sendBroadcast(intent);
			break;
		case 2:
			OrderDetailActivity.payInProgress = false;
			break;
		case 3:
			OrderDetailActivity.payInProgress = false;
			break;
		default:
			break;
		}
	}
}
