/*
 * Redraws MyActivityActivity's list whenever an "image_download_finish" broadcast arrives, so rows
 * pick up newly downloaded images.
 */
package com.welrafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver2 extends BroadcastReceiver {
	
	private MyActivityActivity activity;
	
	ImageDownloadReceiver2(MyActivityActivity activity){
		this.activity = activity;
	}
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("image_download_finish")) {
				
				// Only a redraw happens here; the item list itself does not change.
				activity.adapter.notifyDataSetChanged();
			}
		}
		
	}
