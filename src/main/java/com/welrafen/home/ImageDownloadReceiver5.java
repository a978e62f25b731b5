/*
 * When an "image_download_finish" broadcast arrives, it redraws GroupDynamicActivity's list so
 * rows can show newly stored images, but skips the redraw while the list is flinging.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 广播消息接收器：当一些头像图像资源下载时，调用该接收器刷新界面
 *
 */
final class ImageDownloadReceiver5 extends BroadcastReceiver{
	private GroupDynamicActivity activity;
	
	ImageDownloadReceiver5(GroupDynamicActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			/*
			 * 只有当前不为快速滑动时，才更新列表的适配器
			 */
			if (this.activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				this.activity.adapter.notifyDataSetChanged();
		}
	}
}
