/*
 * Redraws the nearby-people list when an "image_download_finish" broadcast arrives, so getView
 * runs again and can decode avatar files that were missing before.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到图片下载完毕的广播，列表不在状态2时刷新
 */
final class ImageDownloadReceiver extends BroadcastReceiver{
	private PeopleNearbyActivity activity = null;
	
	ImageDownloadReceiver(PeopleNearbyActivity a){
		activity = a;
	}

	@Override
	public final void onReceive(Context ctx, Intent intent){
		String action = intent.getAction();
		
		// While the list reports scroll state 2 the broadcast is dropped, not queued, so those
		// rows wait for a later broadcast or redraw.
		if(action.equals("image_download_finish") && activity.listView.getScrollState() != 2){
			activity.adapter.notifyDataSetChanged();
		}
	}
}
