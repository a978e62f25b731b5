/*
 * Redraws both result lists when a download-finished broadcast arrives, so rows that missed the
 * image cache earlier try decoding from disk again. Each list is refreshed only when its view does
 * not report scroll state 2.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 图片下载完成的广播接收器，收到后刷新动态列表和活动列表
 */
final class ImageDownloadReceiver extends BroadcastReceiver {
	private SearchActivity activity;
	
	ImageDownloadReceiver(SearchActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
				//列表滚动状态不为2时才刷新
				if (activity.dynamicListView.getScrollState() != 2) 
				{
					activity.dynamicAdapter.notifyDataSetChanged();
				}

				if (activity.eventListView.getScrollState() != 2) 
				{
					activity.eventAdapter.notifyDataSetChanged();
				}
		}
	}
}
