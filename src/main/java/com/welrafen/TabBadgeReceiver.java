package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Keeps BodyTabActivity's tab badges in step with the push counters, reloads the group switcher
 * when the joined groups change, and keeps the labels handed on to the search screen.
 */
final class TabBadgeReceiver extends BroadcastReceiver {

	private BodyTabActivity activity;

	TabBadgeReceiver(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("unread_count_home")) {
			showCount(activity.homeBadgeText, MyPushMessageReceiver.tagSetCount
					+ MyPushMessageReceiver.tagDelCount + MyPushMessageReceiver.clickCount);
		} else if (action.equals("unread_count_discovery")) {
			showCount(activity.discoveryBadgeText, MyPushMessageReceiver.messageCount);
		} else if (action.equals("unread_count_me")) {
			showCount(activity.meBadgeText, MyPushMessageReceiver.bindCount);
			// The marker beside the me badge stands for news that has no number.
			activity.meBadgeExtra.setVisibility(MyPushMessageReceiver.bindCount <= 0
					&& "Y".equals(MyPushMessageReceiver.lastBindStatus) ? View.VISIBLE : View.GONE);
		} else if (action.equals("new_version")) {
			activity.meBadgeExtra.setVisibility(View.VISIBLE);
		} else if (action.equals("search_labels_download_finish")) {
			ArrayList labels = (ArrayList) intent.getSerializableExtra("labels_others_search");
			if (labels != null) {
				activity.labelsOthers = labels;
			}
		} else if (action.equals("group_joined") || action.equals("Refresh_Group_Select")) {
			showCount(activity.groupBadgeText, MyPushMessageReceiver.tagListCount
					+ MyPushMessageReceiver.unbindCount);
			activity.loadGroupsTask = new GroupListLoadTask(activity, activity.userSession.getUserId());
			activity.loadGroupsTask.execute(activity.userSession.getAccount(),
					activity.userSession.getEncryptPwd(), activity.userSession.getSessionId(),
					activity.userSession.getAndroidToken(), "welrafen");
		}
	}

	private static void showCount(TextView badge, int count) {
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setText("");
			badge.setVisibility(View.INVISIBLE);
		}
	}
}
