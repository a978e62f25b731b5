/*
 * Receives the image-download broadcast for the event member screen and asks its adapter to
 * redraw. Newly saved avatars are then picked up from disk on the next bind.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class MemberImageReceiver extends BroadcastReceiver {
	
	private EventJoinMemberActivity activity = null;
	
	MemberImageReceiver(EventJoinMemberActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// When an image download finishes, member rows are redrawn unless the list is flinging.
		if (intent.getAction().equals("image_download_finish")) {
			if (activity.memberList.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				activity.memberAdapter.notifyDataSetChanged();
			}
		}		
	}
}
