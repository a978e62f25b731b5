package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class FavourImageReceiver extends BroadcastReceiver {
	
	private FavourMemberActivity activity;
	
	FavourImageReceiver(FavourMemberActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Rebinds rows once an image download finishes, except while the list view is flinging.
		if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.adapter.notifyDataSetChanged();
        }
	}
}
