/*
 * Refreshes the supply list when an image_download_finish broadcast arrives, so rows rebind and
 * pick up images that are now on disk.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class SupplyImageDownloadReceiver extends BroadcastReceiver {
	private GroupSupplyInfoActivity activity = null;
	
	SupplyImageDownloadReceiver(GroupSupplyInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// No refresh while the list view is flinging.
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				// A refresh skipped during a fling is not queued; the new images appear on the
				// next rebind of those rows.
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
