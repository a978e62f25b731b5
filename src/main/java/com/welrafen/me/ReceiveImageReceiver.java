/*
 * Refreshes the received-request list when an "image_download_finish" broadcast arrives, so rows
 * pick up newly downloaded images. A broadcast that arrives during a fling is dropped, not
 * replayed.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ReceiveImageReceiver extends BroadcastReceiver {

	private ReceiveRequestFragment fragment;
	ReceiveImageReceiver(ReceiveRequestFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// No refresh while the list is flinging.
		if (intentAction.equals("image_download_finish") && 
				fragment.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING ) {
			this.fragment.adapter.notifyDataSetChanged();
		}
	}

}
