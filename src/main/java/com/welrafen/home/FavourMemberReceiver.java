/*
 * On an "image_download_finish" broadcast, redraws FavourMemberActivity's list through its
 * adapter. It skips the redraw while the list is flinging, so a fast scroll is not redrawn once
 * per finished image.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class FavourMemberReceiver extends BroadcastReceiver {
	
	private FavourMemberActivity activity;
	
	FavourMemberReceiver(FavourMemberActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 快速滑动时不刷新列表
		if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			activity.adapter.notifyDataSetChanged();
		}
	}
}
