package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the personal dynamics list when an image download finishes, so rows can pick up the
 * new image.
 */
final class PersonalImageDownloadReceiver extends BroadcastReceiver {
	private PersonalDynamicActivity activity;

	PersonalImageDownloadReceiver(PersonalDynamicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// skip redraws while the list is flinging
			if (this.activity.listView.getScrollState() != 2) {
				this.activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
