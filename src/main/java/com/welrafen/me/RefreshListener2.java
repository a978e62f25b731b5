/*
 * Pull-to-refresh reloads the first page of orders. The lastId is reset to "0" so the load task
 * treats it as a first page.
 */
package com.welrafen.me;

import com.welrafen.definedview.RefreshListener;

final class RefreshListener2 implements RefreshListener{
	private MyPlayActivity activity;
	RefreshListener2(MyPlayActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onRefresh() {
		// LoadPlayTask.onPreExecute skips its dialog while this flag is set. The flag is cleared
		// as soon as loadOrders returns.
		activity.isRefreshing = true;
		activity.lastId = "0";
		this.activity.loadOrders("0");
		activity.isRefreshing = false;
	}
}
