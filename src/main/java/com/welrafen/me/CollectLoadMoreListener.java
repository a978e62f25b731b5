/*
 * On retry, starts a CollectRefreshTask that fetches the next batch of results, passing the
 * session credentials, the keyword and how many items are already loaded.
 */
package com.welrafen.me;

import com.welrafen.definedview.RetryListener;

final class CollectLoadMoreListener implements RetryListener {
	private MyCollectActivity activity = null;

	CollectLoadMoreListener(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		String userId = activity.userSession.getAccount();
		String accessToken = activity.userSession.getEncryptPwd();
		String sessionId = activity.userSession.getSessionId();
		String deviceId = activity.userSession.getAndroidToken();
		// The current list size is sent as the order value, so with 20 search items loaded it is
		// "20" and each retry continues from the end of the list.
		String resultOrder = activity.searchItems.size() + "";
		String keyword = activity.keyword;
		if (!activity.searchLoading.isLoggedIn()) {
			activity.searchLoading.setLoggedIn(true);
		}
		activity.moreCollectTask = new CollectRefreshTask(activity,
				activity.loadingState);
		activity.moreCollectTask.execute(userId, accessToken, sessionId,
				deviceId, "welrafen", resultOrder, keyword);
	}

}
