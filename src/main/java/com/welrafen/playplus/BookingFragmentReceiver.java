package com.welrafen.playplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class BookingFragmentReceiver extends BroadcastReceiver {
	
	private BookingFragment fragment = null;
	BookingFragmentReceiver(BookingFragment fragment){
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("image_download_finish")){
			// The list refreshes only while idle or touch-scrolling. In any other state this broadcast
			// is ignored and no redraw happens.
			if(this.fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || this.fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				this.fragment.adapter.notifyDataSetChanged();
		}
	}

}
