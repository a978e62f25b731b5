/*
 * Updates MessageActivity from two broadcasts. "image_download_finish" redraws the list unless it
 * is flinging, and "chatlist_need_refresh" calls the activity's onRefresh and then redraws. Other
 * actions do nothing.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 接收图片下载完成及聊天列表刷新广播
 */
final class MessageRefreshReceiver extends BroadcastReceiver {
	
	private MessageActivity activity = null;
	
	MessageRefreshReceiver(MessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// 列表快速滑动时不刷新
			if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.adapter.notifyDataSetChanged();
			}
		} else if (intent.getAction().equals("chatlist_need_refresh")) {
			// This path redraws regardless of scroll state, after onRefresh returns.
			activity.onRefresh();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
