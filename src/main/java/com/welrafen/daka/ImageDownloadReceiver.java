package com.welrafen.daka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/** 图片下载广播 */
final class ImageDownloadReceiver extends BroadcastReceiver {

	private DaKaActivity activity = null;

	/**
	 * The activity is held so the receiver can reach its list view and adapter.
	 */
	ImageDownloadReceiver(DaKaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        System.out.println("+++onReceive+++");
        System.out.println("+++onReceive+++arg1.getAction()=="+intent.getAction());

		// The adapter is refreshed only for "image_download_finish" and only while the list state
		// is idle or touch-scrolling. The action must be non-null.
		if (intent.getAction().equals("image_download_finish")
				&& (activity.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || activity.listView
						.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
