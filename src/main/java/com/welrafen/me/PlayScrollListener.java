/*
 * Building an instance also installs LoadMoreListener2 on the activity's list, so construction has
 * an effect beyond handling scroll events.
 */
package com.welrafen.me;

import android.widget.AbsListView;

/**
 * Takes the list's own scroll listener slot on MyPlayActivity, so it hands each event on to the
 * DefinedListView (pull start and load-more footer) after pausing poster loads while flinging.
 * It arms the list's load-more with LoadMoreListener2.
 */
final class PlayScrollListener implements AbsListView.OnScrollListener {
	private MyPlayActivity activity;

	PlayScrollListener(MyPlayActivity activity) {
		this.activity = activity;
		activity.listView.setLoadMoreListener(new LoadMoreListener2(activity));
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopped only during a fling; idle and touch scrolling pass false, so poster loading
		// resumes once the fling settles.
		activity.statsHelper.setStopped(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		activity.listView.onScrollStateChanged(view, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll positions reach the list unchanged.
		activity.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
