/*
 * Refreshes the label search list when an image_download_finish broadcast arrives, except while
 * the list is flinging; a download finished mid-fling is shown only after a later broadcast
 * refreshes the list.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class LabelSearchReceiver extends BroadcastReceiver {
	private LabelSearchDynamicActivity activity = null;

	LabelSearchReceiver(LabelSearchDynamicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("image_download_finish")) {
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
