/*
 * Load-more callback for the pending list: the number of orders already loaded becomes the next
 * page index, so 20 loaded rows request page "20".
 */
package com.welrafen.activity.order;

import com.welrafen.definedview.RetryListener;

final class PendingCountListener implements RetryListener {
	
	private PendingOrderFragment fragment = null;
	
	PendingCountListener(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRetry() {
		fragment.pageIndex = String.valueOf(fragment.orders.size());
		fragment.loadPage(fragment.pageIndex);
	}
}
