/*
 * Rebinds the supply list when an image_download_finish broadcast arrives. While the list is
 * flinging the refresh is skipped, and the new images appear when those rows are next drawn.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver2 extends BroadcastReceiver {
	
	private DemandInfoSupplyInfoActivity activity = null;
	
	
	// 构造方法
	ImageDownloadReceiver2(DemandInfoSupplyInfoActivity a) {
		activity = a;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
	}
}
