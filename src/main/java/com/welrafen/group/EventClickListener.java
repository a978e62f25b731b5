/*
 * On click, opens the event details screen for the item's activity id.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.DynamicItem;

final class EventClickListener implements OnClickListener{
	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public EventClickListener(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		
		Intent newIntent = new Intent();
		newIntent.putExtra("id", item.getActivityId());
		// server_time is sent as an empty string, so the details screen gets no server clock from
		// this path.
		newIntent.putExtra("server_time", "");
		newIntent.setClass(activity ,EventDetails01Activity.class);
		activity.startActivity(newIntent);		
		
	}

}
