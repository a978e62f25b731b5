/*
 * Removes an order by id from PendingOrderFragment.instance's list and refreshes its adapter;
 * message 1 does only that, while message 2 also shows the empty layout once the list runs out.
 * Both expect the order id string in msg.obj and do nothing when no fragment instance exists or
 * its list is empty.
 */
package com.welrafen.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrafen.model.OrderInfo;

import java.util.Iterator;

final class PendingOrderRemoveHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			String doneId = (String) msg.obj;
			if (PendingOrderFragment.instance != null 
					&& PendingOrderFragment.instance.orders.size() > 0) {
				// Removing through the iterator lets entries be dropped during the walk without a
				// ConcurrentModificationException; every entry with a matching id goes, not just
				// the first.
				Iterator it = PendingOrderFragment.instance.orders.iterator();
				while (it.hasNext()) {
					OrderInfo order = (OrderInfo) it.next();
					if (order.getId() != null && order.getId().equals(doneId)) {
						it.remove();
					}
				}
				PendingOrderFragment.instance.adapter.notifyDataSetChanged();
			}
			break;
		}
		case 2: {
			String id = (String) msg.obj;
			if (PendingOrderFragment.instance != null 
					&& PendingOrderFragment.instance.orders != null && PendingOrderFragment.instance.orders.size() > 0) {
				Iterator it = PendingOrderFragment.instance.orders.iterator();
				while (it.hasNext()) {
					OrderInfo order = (OrderInfo) it.next();
					if (order.getId() != null && order.getId().equals(id)) {
						it.remove();
					}
				}
				PendingOrderFragment.instance.adapter.notifyDataSetChanged();
				if (PendingOrderFragment.instance.orders.size() == 0) {
					PendingOrderFragment.instance.emptyLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
