package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class CommentImageReceiver extends BroadcastReceiver {
	
	private CommentActivity activity = null;
	
	
	CommentImageReceiver(CommentActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish"))
		{
			// The broadcast names no item, so the whole list is refreshed, except while the list
			// is flinging.
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			{
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

}
