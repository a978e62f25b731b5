/*
 * Opens the event details screen for a search result that points at an event, using the item's
 * activity id rather than its own id.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

final class EventDetailsClickListener implements View.OnClickListener {
	private SearchActivity activity;
	
	private DynamicItem item = null;

	public EventDetailsClickListener(SearchActivity activity, DynamicItem item) {
		this.activity = activity;
		
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", this.item.getActivityId());
		// An empty server_time is sent here, while EventClickListener2 passes the event's own
		// value.
		intent.putExtra("server_time", "");
		intent.putExtra("forbidden_dynamic_comment", item.getForbiddenDynamicComment());
		intent.setClass(this.activity, EventDetails01Activity.class);
		this.activity.startActivity(intent);
	}
}
