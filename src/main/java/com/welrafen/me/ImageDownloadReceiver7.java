/*
 * Redraws the activity's demand list when an "image_download_finish" broadcast arrives, so rebound
 * rows can decode pictures that have just been saved.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver7 extends BroadcastReceiver
{
	private OtherDemandInfoActivity activity = null;
	
	ImageDownloadReceiver7(OtherDemandInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// No refresh happens while the list view is flinging.
		if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			// A finish that arrives during a fling is not queued for later; its pictures appear on
			// the next redraw from any other cause.
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
