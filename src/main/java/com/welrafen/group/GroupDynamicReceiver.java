package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class GroupDynamicReceiver extends BroadcastReceiver {

	private GroupDynamicActivity activity;
	
	GroupDynamicReceiver(GroupDynamicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// The adapter is not refreshed while the list is flinging; the new images
			// show on a later refresh.
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
