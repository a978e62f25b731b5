/*
 * Reloads requests from page "0" on pull-down, raising isRefreshing only while loadData runs so
 * that RequestListTask's onPreExecute, if started within that call, skips its loading dialog.
 */
package com.welrafen.me;

import com.welrafen.definedview.RefreshListener;

/**
 * 下拉刷新时间监听器
 *
 */
final class RequestRefreshListener implements RefreshListener {

	private MyRequestFragment fragment;
	RequestRefreshListener(MyRequestFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onRefresh() {
		this.fragment.isRefreshing = true;
		this.fragment.page = "0";
		this.fragment.loadData(this.fragment.page);
		this.fragment.isRefreshing = false;
	}

}
