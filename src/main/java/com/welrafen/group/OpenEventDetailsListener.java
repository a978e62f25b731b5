/*
 * Opens EventDetails01Activity for the item's activity id and group when clicked.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

final class OpenEventDetailsListener implements View.OnClickListener {

	private GroupDynamicActivity activity;
	private DynamicItem item = null;
	
	public OpenEventDetailsListener(GroupDynamicActivity activity, DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		/* 跳转活动详情页 */
		Intent intent = new Intent();
		intent.putExtra("id", item.getActivityId());
		// server_time is always sent, but as an empty string; the item supplies no value for it.
		intent.putExtra("server_time", "");
		intent.putExtra("current_group_id", item.getGroupId());
		intent.setClass(activity, EventDetails01Activity.class);
		activity.startActivity(intent);
	}

}
