/*
 * Opens the event detail screen for a feed item that refers to an event. It passes the item's
 * activity id as id and the item's group id.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

final class EventClickListener implements OnClickListener { 
	private LabelSearchDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public EventClickListener(LabelSearchDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Redirect EventDetails01
		Intent intent = new Intent();
		intent.putExtra("id", this.item.getActivityId());
		// An empty string is sent, so the target gets a non-null value under server_time rather
		// than no extra.
		intent.putExtra("server_time", "");
		intent.putExtra("current_group_id", this.item.getGroupId());
		intent.setClass(this.activity, EventDetails01Activity.class);
		this.activity.startActivity(intent);
	}
}
