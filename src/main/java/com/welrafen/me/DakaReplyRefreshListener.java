/*
 * Resets paging to row "0" and reloads the first page.
 */
package com.welrafen.me;

import com.welrafen.definedview.RefreshListener;

/**
 * 达咖回复列表的下拉刷新：从头重新加载
 */
final class DakaReplyRefreshListener implements RefreshListener {

	private DakaReplyFragment fragment;

	DakaReplyRefreshListener(DakaReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		// isLoading 为 true 时 DakaReplyListTask 不弹加载框
		fragment.isLoading = true;
		fragment.startId = "0";
		fragment.loadItems(fragment.startId);
		// Cleared as soon as loadItems returns, so only code running inside that call sees the
		// flag set.
		fragment.isLoading = false;
	}
}
