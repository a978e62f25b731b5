/*
 * Pull-to-refresh hook that reloads the fans list from offset "0". isLoading is raised only during
 * the loadFans call, so a task whose onPreExecute runs within that call sees it set.
 */
package com.welrafen.me;

import com.welrafen.definedview.RefreshListener;

final class FansRefreshListener
implements RefreshListener {
	private MeetFansFragment fragment;

	FansRefreshListener(MeetFansFragment meetFansFragment) {
		this.fragment = meetFansFragment;
	}

	@Override
	public final void onRefresh() {
		fragment.isLoading = true;
		fragment.lastId = "0";
		fragment.loadFans(fragment.lastId);
		fragment.isLoading = false;
	}
}
