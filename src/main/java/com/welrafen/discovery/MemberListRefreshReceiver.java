/*
 * Redraws EventJoinMemberActivity's member list when an "image_download_finish" broadcast arrives,
 * so newly downloaded avatars appear. Other actions are ignored.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

/**
 * 接收图片下载完成广播
 */
final class MemberListRefreshReceiver extends BroadcastReceiver {
	
	private EventJoinMemberActivity activity = null;
	
	MemberListRefreshReceiver(EventJoinMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			// 列表快速滑动时不刷新
			if (activity.memberList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				// A download that finishes during a fling is not drawn until a later broadcast or
				// another adapter change.
				activity.memberAdapter.notifyDataSetChanged();
			}
		}
	}
}
