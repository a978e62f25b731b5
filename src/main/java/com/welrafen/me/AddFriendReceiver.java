/*
 * Refreshes the add-friend screen's list when an "image_download_finish" broadcast arrives, so
 * rows redraw with newly saved images; broadcasts with any other action change nothing.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AddFriendReceiver extends BroadcastReceiver {
	
	private AddFriendActivity activity;
	AddFriendReceiver(AddFriendActivity activity){
		this.activity = activity;
	}	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction.equals("image_download_finish")) {
			activity.adapter.notifyDataSetChanged();
		}
	}
	
}
