/*
 * Handles pull-to-refresh: marks the all-orders fragment loaded so no wait dialog shows, then
 * reloads from "0", the first page.
 */
package com.welrafen.activity.order;



/**
 * 下拉刷新处理模块
 */
final class RefreshListener implements com.welrafen.definedview.RefreshListener {
	private AllOrdersFragment fragment;
	
	RefreshListener(AllOrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		/*标记为刷新，加载时不显示等待框*/
		fragment.loaded = true;
		fragment.statusFilter = "0";
		
		//从第一页重新加载
		fragment.loadOrders(fragment.statusFilter);
	}	
}
