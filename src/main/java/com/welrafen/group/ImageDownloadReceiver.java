/*
 * Handles the "image_download_finish" broadcast by redrawing both group lists so rows can pick up
 * newly stored logos. It skips any list whose getRefreshState returns 2.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver extends BroadcastReceiver {
	private MyGroupActivity activity;

	ImageDownloadReceiver(MyGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// 广播接收器接收到图片下载完成消息，执行相应操作
			if (activity.joinedListView.getRefreshState() != 2) {
					activity.joinedAdapter.notifyDataSetChanged();
			}
			if (activity.followedListView.getRefreshState() != 2) {
					activity.followedAdapter.notifyDataSetChanged();
			}
		}
	}
}
