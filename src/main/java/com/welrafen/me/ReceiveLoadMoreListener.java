package com.welrafen.me;

import com.welrafen.definedview.OnRefreshListener;

final class ReceiveLoadMoreListener implements OnRefreshListener{

	private ReceiveRequestFragment fragment;
	ReceiveLoadMoreListener(ReceiveRequestFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onRefresh() {
		this.fragment.items.size();
		// The page value is an offset equal to the item count, e.g. 20 items gives "20".
		this.fragment.page = String.valueOf(this.fragment.items.size());
		this.fragment.loadData(this.fragment.page);
	}

}
