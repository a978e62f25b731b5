/*
 * Refreshes the group member list when an image download finishes, so newly saved avatars are
 * decoded on the next bind.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class GroupMemberImageReceiver extends BroadcastReceiver {
	private GroupMemberActivity activity;
	
	GroupMemberImageReceiver(GroupMemberActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if(intent.getAction().equals("image_download_finish")) {
			// Per the existing note, redraws are skipped during fast scrolling.
			if (this.activity.memberList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 列表未处于快速滑动状态时刷新
				this.activity.memberAdapter.notifyDataSetChanged();
			}
		}
    }
    
}
