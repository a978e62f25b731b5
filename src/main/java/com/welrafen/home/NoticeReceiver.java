/*
 * Redraws CommentActivity's list when an image download finishes, except while the list is
 * flinging, in which case that broadcast causes no redraw.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class NoticeReceiver extends BroadcastReceiver {

    private CommentActivity activity = null;
	
	NoticeReceiver(CommentActivity commentActivity) {

		this.activity = commentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent receiverIntent) {

        if (receiverIntent.getAction().equals("image_download_finish")
			&& activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			
			activity.adapter.notifyDataSetChanged();
		}
	}
}
