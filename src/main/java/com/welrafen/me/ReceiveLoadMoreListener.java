/*
 * Loads the next page of received requests, using the number of items already loaded as the page
 * value, e.g. 20 loaded items request page "20".
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

final class ReceiveLoadMoreListener implements RetryListener{

	private ReceiveRequestFragment fragment;
	ReceiveLoadMoreListener(ReceiveRequestFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onRetry() {
		this.fragment.fans.size();
		this.fragment.page = String.valueOf(this.fragment.fans.size());
		this.fragment.loadData(this.fragment.page);
	}

}
