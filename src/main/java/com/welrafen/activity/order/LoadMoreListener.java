/*
 * Loads the next batch of all-orders rows, passing the count of rows already loaded to loadOrders
 * as the start point.
 */
package com.welrafen.activity.order;

import com.welrafen.definedview.RetryListener;

/**
 * 按条数加载处理操作
 */
final class LoadMoreListener implements RetryListener {
	private AllOrdersFragment fragment;
	LoadMoreListener(AllOrdersFragment fragment) {
		this.fragment = fragment;
	}

	/*以已加载条数为起点加载更多*/
	@Override
	public final void onRetry() {
		fragment.statusFilter = String.valueOf(fragment.orders.size());
		
		fragment.loadOrders(fragment.statusFilter);
	}	
}
