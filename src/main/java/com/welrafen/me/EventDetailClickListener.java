/*
 * When the view is clicked, opens EventDetails01Activity for the dynamic item's linked activity
 * id, always with an empty "server_time" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

final class EventDetailClickListener implements View.OnClickListener {
	private MyDynamicActivity activity;
	private DynamicItem item = null;
	public EventDetailClickListener(MyDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
        this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getActivityId());
		intent.putExtra("server_time", "");
		intent.setClass(activity,
				EventDetails01Activity.class);
		activity.startActivity(intent);
	}
}
