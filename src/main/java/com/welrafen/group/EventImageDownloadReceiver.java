/*
 * Redraws the event list when a broadcast reports a finished image download, so rows decode
 * pictures that have just reached disk.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class EventImageDownloadReceiver extends BroadcastReceiver{
	private GroupEventActivity activity = null;
	
	EventImageDownloadReceiver(GroupEventActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		// No redraw happens while the list view is flinging.
		if(intent.getAction().equals("image_download_finish") && 
				activity.listView.getScrollState()!=AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			// Any other action is ignored.
			activity.adapter.notifyDataSetChanged();
		}
		
	}

}
