/*
 * Refreshes the contact list of AddMobileContactsActivity when an image_download_finish broadcast
 * arrives, so rows can redraw with newly fetched pictures.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver2 extends
		BroadcastReceiver {
	
	private AddMobileContactsActivity activity = null;
	
	ImageDownloadReceiver2(AddMobileContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("image_download_finish")) {
			activity.contactAdapter.notifyDataSetChanged();
		}
	}
}
