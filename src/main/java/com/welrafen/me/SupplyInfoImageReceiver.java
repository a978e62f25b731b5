/*
 * When a broadcast says an image download has finished, the supply list is redrawn so newly saved
 * images can appear, except while the list is flinging.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class SupplyInfoImageReceiver extends BroadcastReceiver {

	private MySupplyInfoActivity activity = null;

	SupplyInfoImageReceiver(MySupplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(
			Context context, Intent intent) {
		// Any other action reaching this receiver is ignored.
		if (intent.getAction().equals("image_download_finish")) {
			// No redraw while the list is flinging
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
	}

}
