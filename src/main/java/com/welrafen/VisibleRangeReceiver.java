/*
 * Broadcast receiver that calls notifyDataSetChanged on the activity's list adapter when an
 * "image_download_finish" action arrives, so the list redraws. Other actions are ignored.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 图片下载完成后刷新UI控件的广播接收器
 */
final class VisibleRangeReceiver extends BroadcastReceiver
{
	private VisibleRangeActivity activity;
	
	/**
	 * 构造图片下载完成后刷新UI控件的广播接收器
	 * @param activity 调用者页面
	 */
	VisibleRangeReceiver(VisibleRangeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if((intent.getAction()).equals("image_download_finish"))
		{
			this.activity.listAdapter.notifyDataSetChanged();
		}
	}
}
