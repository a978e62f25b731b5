/*
 * The receiver does not reload any list itself. It turns tab and publish events into a broadcast
 * that the current tab's list handles. For new-count notices, it drives the hint view and the
 * shared animationState field.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Home tab host broadcasts. A tap on the home tab ("tab_home_click_to_refresh") and a finished
 * publish ("publish_home_to_refresh") reload the list of the current tab through
 * "list_onrefresh_" + tab. "refresh_new_counts" from the current tab's list slides in the hint
 * with the number of new posts. "unread_count_notice" and "resource_post_auth" are registered
 * but nothing sends them.
 */
final class HomeTabRefreshReceiver extends BroadcastReceiver {
	private HomeTabActivity activity;

	HomeTabRefreshReceiver(HomeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("tab_home_click_to_refresh".equals(action) || "publish_home_to_refresh".equals(action)) {
			Intent refresh = new Intent();
			// HomeTabActivity.currentTab is static, so the action is built from whichever tab is
			// current when the broadcast arrives.
			refresh.setAction("list_onrefresh_" + HomeTabActivity.currentTab);
			activity.sendBroadcast(refresh);
		} else if ("refresh_new_counts".equals(action)) {
			String type = intent.getStringExtra("type");
			String counts = intent.getStringExtra("new_counts");
			// A null type passes this check, so a count sent without a type is shown on any tab.
			if (type != null && !type.equals(HomeTabActivity.currentTab)) {
				return;
			}
			// Empty, "0" and "null" counts, as well as a missing one, leave the hint hidden.
			if (counts == null || counts.equals("") || counts.equals("0") || counts.equals("null")) {
				return;
			}
			// For example, counts "12" shows "12条新内容".
			activity.hintView.setText(counts + "条新内容");
			activity.hintView.setVisibility(View.VISIBLE);
			// animationState is set before the slide-in starts, so other code reading it sees the
			// running animation.
			activity.animationState = "animation";
			activity.hintView.startAnimation(activity.slideInAnimation);
		}
	}
}
