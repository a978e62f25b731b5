/*
 * Building an instance also installs RequestLoadMoreListener on the fragment's list, so
 * construction has an effect beyond handling scroll events.
 */
package com.welrafen.me;

import android.widget.AbsListView;

/**
 * Takes the list's own scroll listener slot on MyRequestFragment, so it hands each event on to the
 * DefinedListView (pull start and load-more footer) after pausing photo loads while flinging.
 * It arms the list's load-more with RequestLoadMoreListener.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	private MyRequestFragment fragment;

	ListScrollListener(MyRequestFragment fragment) {
		this.fragment = fragment;
		fragment.loadMoreView.setLoadMoreListener(new RequestLoadMoreListener(fragment));
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopped only during a fling; idle and touch scrolling pass false, so photo loading
		// resumes once the fling settles.
		fragment.settingsHelper.setStopped(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		fragment.loadMoreView.onScrollStateChanged(view, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll positions reach the list unchanged; nothing here filters or counts items.
		fragment.loadMoreView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
