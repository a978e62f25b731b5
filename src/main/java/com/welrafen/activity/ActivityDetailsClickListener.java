/*
 * Click listener for one activity row that opens ActivityDetailsActivity with that activity's id,
 * started for a result so the adapter's screen can react when it closes.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.model2.UserProfile;

final class ActivityDetailsClickListener implements View.OnClickListener {
	private OrderListAdapter host = null;
	private UserProfile activityInfo = null;

	public ActivityDetailsClickListener(OrderListAdapter host,
			UserProfile activityInfo) {
		this.host = host;
		this.activityInfo = activityInfo;
	}

	@Override
	public final void onClick(View v) {
		// host.context must be an Activity because it is cast for startActivityForResult, and
		// host.selectedIndex becomes the request code returned to that Activity.
		Intent intent = new Intent();
		intent.putExtra("activity_id", activityInfo.getActivityId());
		intent.setClass(host.context, ActivityDetailsActivity.class);
		((Activity) host.context)
				.startActivityForResult(intent, host.selectedIndex);
	}
}
