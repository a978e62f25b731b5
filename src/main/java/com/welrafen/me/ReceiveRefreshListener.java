/*
 * Restarts the received-request list from page "0" on pull-down, disabling the confirm button
 * first; isRefreshing is raised only for the duration of the loadData call.
 */
package com.welrafen.me;

import com.welrafen.definedview.RefreshListener;

/**
 * 下拉刷新时间监听器
 *
 */
final class ReceiveRefreshListener implements RefreshListener {

	private ReceiveRequestFragment fragment;
	ReceiveRefreshListener(ReceiveRequestFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh() {
		this.fragment.isRefreshing = true;
		this.fragment.page = "0";
		this.fragment.confirmButton.setEnabled(false);
		this.fragment.loadData(this.fragment.page);
		this.fragment.isRefreshing = false;
	}

}
