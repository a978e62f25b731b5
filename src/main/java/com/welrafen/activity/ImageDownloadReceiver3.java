/*
 * Receives broadcasts for the held UserActivityActivity and, only for the image_download_finish
 * action, tells its adapter that data changed so rows are redrawn; other actions are ignored.
 */
package com.welrafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver3 extends BroadcastReceiver {
	private UserActivityActivity activity = null;
	
	ImageDownloadReceiver3(UserActivityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("image_download_finish"))	{
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
