/*
 * Redraws the event list of RecentEventActivity when an image download finishes, so newly cached
 * images appear.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver2 extends BroadcastReceiver {

	private RecentEventActivity activity;
	
	ImageDownloadReceiver2(RecentEventActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if(intent.getAction().equals("image_download_finish")){
			// The redraw is skipped while the list is flinging.
			if(activity.eventListView.getScrollState()!=AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				// Redraws the whole list from its current data, which is how rows pick up the new
				// images.
				activity.eventAdapter.notifyDataSetChanged();	
			}
		}
	}
}
