/*
 * Refreshes GroupMemberActivity's member list when an image_download_finish broadcast arrives,
 * skipping the refresh while the list is flinging so rows are not rebound mid-fling; other actions
 * are ignored.
 */
package com.welrafen.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class GroupMemberImageReceiver extends BroadcastReceiver {
    
    private GroupMemberActivity activity;
    
    GroupMemberImageReceiver(GroupMemberActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("image_download_finish")) {
            if (activity.memberListView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }
}
