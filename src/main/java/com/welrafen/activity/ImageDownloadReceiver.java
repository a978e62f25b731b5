/*
 * Listens for broadcasts with the action "image_download_finish" and then calls
 * notifyDataSetChanged on the group activity's adapter so its list rebinds. Every other action is
 * ignored.
 */
package com.welrafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @category 	图片下载成功广播接收器
 */
final class ImageDownloadReceiver extends BroadcastReceiver {
	
	// 群组活动Activity
	private GroupActivityActivity activity = null;
	
	/**
	 * @interfaces 构造函数
	 */
	ImageDownloadReceiver(GroupActivityActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @override 广播动作函数
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("image_download_finish")) {
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
