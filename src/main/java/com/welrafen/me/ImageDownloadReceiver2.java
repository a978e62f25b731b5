package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver2 extends BroadcastReceiver {

	private AddFriendActivity activity = null;

	ImageDownloadReceiver2(AddFriendActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Only the "image_download_finish" action refreshes the result list, once it has an
		// adapter.
		if (action.equals("image_download_finish")
				&& activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

}
