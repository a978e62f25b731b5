/*
 * Pull-to-refresh callback: setting refreshing keeps LoadPendingOrdersTask from showing its
 * loading dialog, and page index "0" makes it clear and reload the list.
 */
package com.welrafen.activity.order;

import com.welrafen.definedview.RefreshListener;

final class PendingRefreshListener implements RefreshListener {
	
	private PendingOrderFragment fragment = null;
	
	PendingRefreshListener(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh() {
		fragment.refreshing = true;
		fragment.pageIndex = "0";
		fragment.loadPage(fragment.pageIndex);
	}
}
