/*
 * Loads the next page with the number of loaded items as the start offset; for example, 20 loaded
 * items request from "20".
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

final class LoadMoreListener implements RetryListener {

	private DakaThemeActivity activity;

	LoadMoreListener (DakaThemeActivity act) {
		activity = act;
	}

	@Override
	public final void onRetry() {
		activity.startId = String.valueOf(activity.items.size());
        activity.loadItems(activity.startId);
	}
}
