/*
 * Redraws the supply list when an "image_download_finish" broadcast arrives, so the rows rebind
 * and try again to decode their pictures; other actions are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver8 extends BroadcastReceiver {
	private OtherSupplyInfoActivity activity = null;

	ImageDownloadReceiver8(OtherSupplyInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// No redraw while listView is flinging.
			if (this.activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				this.activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
