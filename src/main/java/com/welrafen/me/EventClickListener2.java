/*
 * Opens EventDetails01Activity for the event tied to a dynamic item when its event view is tapped.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.DynamicItem;

final class EventClickListener2 implements View.OnClickListener {
	private OtherDynamicActivity activity = null;
	private DynamicItem dynamic = null;
	
	public EventClickListener2(OtherDynamicActivity activity,
			DynamicItem dynamic) {
		super();
		this.activity = activity;
		this.dynamic = dynamic;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The event's activity id is sent, not the dynamic item's own id, and server_time is
		// passed empty.
		intent.putExtra("id", dynamic.getActivityId());
		intent.putExtra("server_time", "");
		intent.setClass(activity, EventDetails01Activity.class);
		activity.startActivity(intent);
	}
}
