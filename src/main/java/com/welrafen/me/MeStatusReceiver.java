/*
 * Updates MeActivity's badge views when one of two broadcasts arrives. It reads static state on
 * MyPushMessageReceiver or a stored preference, not the intent's extras, and ignores all other
 * actions.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

final class MeStatusReceiver extends BroadcastReceiver {
	private MeActivity activity = null;
	
	MeStatusReceiver(MeActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context c, Intent i) {
		if (i.getAction().equals("unread_count_friend_invite")) {
			// A bind status of "Y" shows memberText and clears the badge; otherwise the badge
			// shows bindCount.
			if (MyPushMessageReceiver.lastBindStatus != null
					&& MyPushMessageReceiver.lastBindStatus.equals("Y")) {
				activity.memberText.setVisibility(View.VISIBLE);
				activity.badgeText.setVisibility(View.GONE);
				activity.badgeText.setText("");
			} else {
				activity.memberText.setVisibility(View.GONE);
				if (MyPushMessageReceiver.bindCount > 0) {
					int count = MyPushMessageReceiver.bindCount;
					// Counts above 99 are capped, so 150 shows "99+" and 7 shows "7".
					activity.badgeText.setText((count > 99 ? "99+" : count + ""));
					activity.badgeText.setVisibility(View.VISIBLE);
				} else {
					activity.badgeText.setVisibility(View.GONE);
					activity.badgeText.setText("");
				}
			}
		} else {
			if (i.getAction().equals("new_version")) {
				SharedPreferences preferences = activity.getSharedPreferences("welrafen", Context.MODE_PRIVATE);
				// The default is false, so the new-version image stays hidden until the preference
				// has been set.
				if (preferences.getBoolean("new_version", false)) {
					activity.newVersionImage.setVisibility(View.VISIBLE);
				} else {
					activity.newVersionImage.setVisibility(View.GONE);
				}
			}
		}
	}
}
