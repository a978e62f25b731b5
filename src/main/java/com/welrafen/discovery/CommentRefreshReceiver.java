package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 图片下载完成后刷新评论列表的广播接收器。
 * 
 */
final class CommentRefreshReceiver extends BroadcastReceiver
{
	private EventCommentActivity activity = null;

/**
 * 构造函数。
 * @param activity 活动评论Activity对象。
 */
	CommentRefreshReceiver(EventCommentActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Only image_download_finish redraws the list so that new avatars appear. A null action
		// throws here. Notification is skipped while the list is flinging.
		if (intent.getAction().equals("image_download_finish"))
		{
			if (this.activity.commentList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				this.activity.commentAdapter.notifyDataSetChanged();
		}
	}

}
