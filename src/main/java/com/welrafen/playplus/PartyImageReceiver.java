/*
 * Refreshes the party list whenever an image finishes downloading, except while the list is
 * flinging. It reads the fragment's listView and adapter directly, so both must be set whenever a
 * broadcast can arrive.
 */
package com.welrafen.playplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 派对列表的图片下载完成广播接收器
 */
final class PartyImageReceiver extends BroadcastReceiver {

	private PartyFragment fragment = null;

	PartyImageReceiver(PartyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			if (fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || fragment.listView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
