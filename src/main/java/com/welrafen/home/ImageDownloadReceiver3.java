package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver3 extends BroadcastReceiver {

	private AllActivity activity = null;

	ImageDownloadReceiver3(AllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Redraws the list when an image finishes downloading, but drops the refresh while the
		// list is flinging.
		if (intent.getAction().equals("image_download_finish")) {
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				activity.listAdapter.notifyDataSetChanged();
		}
	}
}
