/*
 * Redraws the favour list when a broadcast says an image download has finished, so newly cached
 * avatars appear. Any other action is ignored.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver extends BroadcastReceiver {
	private FavourActivity activity;

	ImageDownloadReceiver(FavourActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// skip redraws while the list is flinging
			if (this.activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				this.activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
