/*
 * Stores the next start in the fragment's startId before loading, so with 20 rows held the request
 * starts at "20" and later reads see it.
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

/**
 * 达咖回复列表的加载更多：以已加载条数为起点
 */
final class DakaReplyLoadMoreListener implements RetryListener {

	private DakaReplyFragment fragment;

	DakaReplyLoadMoreListener(DakaReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRetry() {
		fragment.startId = String.valueOf(fragment.items.size());
		fragment.loadItems(fragment.startId);
	}
}
