/*
 * Loads the next page using the id of the last loaded request as a cursor; requestList must be
 * non-empty, since an empty list makes get(-1) throw.
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

/**
 * 上拉加载更多时间监听器
 *
 */
final class RequestLoadMoreListener implements RetryListener{

	private MyRequestFragment fragment;
	RequestLoadMoreListener(MyRequestFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onRetry() {
		this.fragment.page = this.fragment.requestList.get(this.fragment.requestList.size()-1).getId();
		this.fragment.loadData(this.fragment.page);
	}

}
