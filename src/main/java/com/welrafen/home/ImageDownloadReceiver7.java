package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver7 extends BroadcastReceiver {
	private SupplyInfoActivity activity = null;

	ImageDownloadReceiver7(SupplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// No rebind happens while the list is flinging. Images that finished then appear at
			// the next notify or rebind.
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
