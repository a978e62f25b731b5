/*
 * Redraws the theme list when an image_download_finish broadcast arrives, so rows rebind and read
 * any newly downloaded images. While the list is flinging, the broadcast is ignored and the images
 * show when rows are next bound.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver extends BroadcastReceiver {

	private DakaThemeActivity activity;

	ImageDownloadReceiver (DakaThemeActivity act) {
		activity = act;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish") &&
				activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
