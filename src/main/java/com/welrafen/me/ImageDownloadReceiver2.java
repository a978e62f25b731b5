package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver2 extends BroadcastReceiver {

	private MyCollectActivity activity = null;

	ImageDownloadReceiver2(MyCollectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Only the "image_download_finish" action refreshes the list, and not while the collect
		// tab's index is 2.
		if (action.equals("image_download_finish")
				&& activity.collectTab.getIndex() != 2) {
			activity.adapter.notifyDataSetChanged();
		}
	}

}
