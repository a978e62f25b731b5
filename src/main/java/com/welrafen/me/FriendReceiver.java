/*
 * Branches on the broadcast action and works on the activity's fields directly; unknown actions
 * are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

/**
 * Keeps ContactsActivity current: "new_friend" (a friend deleted here) reloads the list from the
 * local table, "added_new_friend" (a request accepted) fetches the changed friends, and "contacts"
 * (a request deleted) updates the new-request badge.
 */
final class FriendReceiver extends BroadcastReceiver {
	private ContactsActivity activity = null;

	FriendReceiver(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("new_friend")) {
			activity.reloadContacts();
		} else if (action.equals("added_new_friend")) {
			// A fresh task each time, stored in syncTask, asking only for changes since the
			// contact update time saved for this user.
			activity.syncTask = new SyncContactsTask(activity, activity, activity.currentUser, activity.userId);
			activity.syncTask.execute(new String[] { activity.dataManager.getContactUpdateTime(activity.userId) });
		} else if (action.equals("contacts")) {
			int count = MyPushMessageReceiver.tagCount;
			// Badge text: 150 gives "99+", 7 gives "7", and 0 or less gives "" with the badge
			// hidden.
			activity.newFriendCount.setText(count > 99 ? "99+" : count > 0 ? count + "" : "");
			activity.newFriendCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
