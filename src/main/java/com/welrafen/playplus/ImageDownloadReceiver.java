package com.welrafen.playplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 图片下载完成广播接收器
 *
 */
final class ImageDownloadReceiver extends BroadcastReceiver 
{
	private MemberShipFragment fragment = null;
	
	ImageDownloadReceiver(MemberShipFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		if ( intent.getAction().equals("image_download_finish") )
		{
			// The adapter is refreshed only while the list is idle or touch-scrolling; other states ignore the
			// broadcast.
			if ( fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || 
					fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL )
			{
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

}
