/*
 * Refreshes MyCollectActivity's collectAdapter when an "image_download_finish" broadcast arrives,
 * so rows redraw with newly downloaded images; other actions are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver4 extends BroadcastReceiver {
	
	private MyCollectActivity activity = null;
	
	ImageDownloadReceiver4(MyCollectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if (action.equals("image_download_finish"))
		{
			this.activity.collectAdapter.notifyDataSetChanged();
		}
	}

}
