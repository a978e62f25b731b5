package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 评论图片的下载监听器，如果下载完毕就更新图片控件
final class DynamicCommentImageReceiver extends BroadcastReceiver
{
	private DynamicCommentActivity activity = null;

	DynamicCommentImageReceiver(DynamicCommentActivity act)
	{
		this.activity = act;
	}
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("image_download_finish"))// 图片下载完毕
		{
			// Image downloads are ignored until the list has its adapter. Otherwise the whole list
			// redraws to show the new image.
			if (this.activity.adapter == null)
			{
				return;
			}

			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
