package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 他人活动列表的图片下载完成广播信息接收器
 * 
 */
final class EventImageReceiver extends BroadcastReceiver {
	// 信息接收器所在页面
	private OtherEventActivity activity = null;

	/**
	 * 他人活动列表的图片下载完成广播信息接收器构造器
	 * 
	 * @param activity
	 *            他人活动列表页面
	 */
	EventImageReceiver(OtherEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Redraws the rows so newly downloaded images appear. The redraw is skipped while the list
		// view is flinging.
		if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.listAdapter.notifyDataSetChanged();
		}
	}

}
