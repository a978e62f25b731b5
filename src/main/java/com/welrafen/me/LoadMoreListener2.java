/*
 * Loads the next page of orders, using the id of the last loaded order as the cursor. orderList
 * must not be empty when this runs.
 */
package com.welrafen.me;

import com.welrafen.model.Membership;
import com.welrafen.definedview.RetryListener;

final class LoadMoreListener2 implements RetryListener {
	private MyPlayActivity activity;
	LoadMoreListener2(MyPlayActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onRetry() {
		this.activity.loadOrders(activity.lastId = ((Membership) activity.orderList.get(activity.orderList.size() - 1)).getId());
	}
}
