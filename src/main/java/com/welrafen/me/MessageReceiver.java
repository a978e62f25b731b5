/*
 * Routes three broadcast actions to the SendMessageActivity it was built with. A new-message
 * signal reloads history for the current chat partner. Customer-service details retarget the chat
 * and are saved to the database. A finished image download redraws the list so that cached
 * pictures are decoded again.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver {
	private SendMessageActivity activity;
	MessageReceiver(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("message")) {
			
			final String id = activity.otherId;
			activity.historyTask = new HistoryLoadTask(activity, activity.currentUser);
			activity.historyTask.execute(new String[]{id, "0"});
			
		} else if (intent.getAction().equals("load_welrafen_xiaomi_info")) {
			activity.setXiaomiChat(true);
			activity.otherId = intent.getStringExtra("user_id");
			activity.otherName = intent.getStringExtra("name");
			activity.userSummary = intent.getStringExtra("summary");
			activity.otherAvatar = intent.getStringExtra("avatar");
			
			activity.titleView.setText(activity.otherName);
			try {
				// A failure to save is only logged; the chat has already been retargeted.
				activity.database.saveCustomerService(activity.currentUserId, intent.getStringExtra("xiaomi_info"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (intent.getAction().equals("image_download_finish")) {
			activity.adapter.notifyDataSetChanged();
		}
	}

}
