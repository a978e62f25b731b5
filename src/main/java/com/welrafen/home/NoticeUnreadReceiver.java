/*
 * Reads the static unread counters tagSetCount and tagDelCount from MyPushMessageReceiver and
 * writes them into NoticeActivity's two badge views.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;

/**
 * Shows the unread comment and like counts kept by MyPushMessageReceiver on the notice hub
 * when either count changes ("unread_count_comment", "unread_count_favour").
 */
final class NoticeUnreadReceiver extends BroadcastReceiver {
	private NoticeActivity activity;

	NoticeUnreadReceiver(NoticeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("unread_count_comment".equals(intent.getAction())) {
			show(activity.commentCountView, MyPushMessageReceiver.tagSetCount);
		} else if ("unread_count_favour".equals(intent.getAction())) {
			show(activity.favourCountView, MyPushMessageReceiver.tagDelCount);
		}
	}

	private static void show(TextView view, int count) {
		if (count > 0) {
			// Counts above 99 show "99+"; for example, 150 shows "99+" and 99 shows "99".
			view.setText(count <= 99 ? (count + "") : "99+");
			view.setVisibility(View.VISIBLE);
		} else {
			// A zero or negative count clears the text and hides the badge, so no stale number
			// stays behind.
			view.setText("");
			view.setVisibility(View.GONE);
		}
	}
}
