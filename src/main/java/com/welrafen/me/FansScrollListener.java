/*
 * Building an instance also installs ReceiveLoadMoreListener on the fragment's list, so
 * construction has an effect beyond handling scroll events.
 */
package com.welrafen.me;

import android.widget.AbsListView;

/**
 * Takes the list's own scroll listener slot on ReceiveRequestFragment, so it hands each event on
 * to the DefinedListView (pull start and load-more footer) after pausing avatar loads while
 * flinging. It arms the list's load-more with ReceiveLoadMoreListener.
 */
final class FansScrollListener implements AbsListView.OnScrollListener {
	private ReceiveRequestFragment fragment;

	FansScrollListener(ReceiveRequestFragment fragment) {
		this.fragment = fragment;
		fragment.listView.setLoadMoreListener(new ReceiveLoadMoreListener(fragment));
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopped only during a fling; idle and touch scrolling pass false, so loading resumes
		// once the fling settles.
		fragment.avatarAdapter.setStopped(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		fragment.listView.onScrollStateChanged(view, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll positions reach the list unchanged; nothing here filters or counts items.
		fragment.listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
