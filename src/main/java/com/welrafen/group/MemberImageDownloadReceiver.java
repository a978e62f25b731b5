/*
 * Redraws the member list when an image download finishes, so avatars that have just reached disk
 * get decoded.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MemberImageDownloadReceiver extends BroadcastReceiver{
	private GroupMemberActivity activity = null;
	
	MemberImageDownloadReceiver(GroupMemberActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		// The redraw is skipped while the list reports scroll state 2, the value of AbsListView's
		// fling state.
		if(intent.getAction().equals("image_download_finish") &&
				activity.memberListView.getScrollState()!=2){
			activity.adapter.notifyDataSetChanged();
		}
		
	}

}
