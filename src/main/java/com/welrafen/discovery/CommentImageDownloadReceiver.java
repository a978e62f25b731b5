/*
 * Redraws the comment list whenever an "image_download_finish" broadcast arrives, so newly
 * downloaded images appear, but skips the refresh while the list is flinging.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 
 * @Description: 图片下载完成广播接收类
 */
final class CommentImageDownloadReceiver extends BroadcastReceiver
{
	private EventCommentActivity activity;

	CommentImageDownloadReceiver(EventCommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Other actions delivered to this receiver are ignored.
		if (action.equals("image_download_finish"))
		{
			// A redraw during a fling would rebind rows that are scrolling past; skipping it means
			// images downloaded mid-fling show only on the next broadcast or normal rebind.
			if (activity.commentList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			{
				// 更新评论ListView
				activity.commentAdapter.notifyDataSetChanged();
			}
		}
	}
}
