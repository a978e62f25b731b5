/*
 * Redraws the demand list of MyDemandInfoActivity when an image_download_finish broadcast arrives,
 * so newly downloaded images show up. Other actions are ignored, and the adapter rereads its own
 * data because the intent carries nothing.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver3 extends BroadcastReceiver
{
	private MyDemandInfoActivity activity = null;

	ImageDownloadReceiver3(MyDemandInfoActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// The refresh is skipped while demandListView is flinging.
		if ((intent.getAction().equals("image_download_finish"))
				&& (this.activity.demandListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING))
		{
			this.activity.demandAdapter.notifyDataSetChanged();
		}
	}
}
