/*
 * Opens the entry behind a tapped row of ActivityListAdapter. An entry whose delete flag is "Y"
 * goes to ActivityDeletedActivity through a plain start. Any other entry opens
 * ActivityDetailsActivity with its activity_id for a result, using the adapter's requestCode. That
 * path casts the adapter's context to Activity.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.model2.UserProfile;

/**
 * 从活动列表中打开一个具体的活动
 */
final class ActivityItemClickListener implements View.OnClickListener {

	private ActivityListAdapter owner;
	private UserProfile activity = null;

	public ActivityItemClickListener(ActivityListAdapter owner,UserProfile activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		if ("Y".equals(activity.getDeleteFlag())) {
			intent.setClass(owner.context, ActivityDeletedActivity.class);
			owner.context.startActivity(intent);
		} else {
			intent.putExtra("activity_id", activity.getActivityId());
			intent.setClass(owner.context, ActivityDetailsActivity.class);
			((Activity) owner.context).startActivityForResult(intent, owner.requestCode);
		}
	}
}
