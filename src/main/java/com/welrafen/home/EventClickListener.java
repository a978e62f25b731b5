/*
 * Opens the event details screen for the item's linked activity id; server_time is always sent as
 * an empty string from here.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.DynamicItem;

final class EventClickListener implements View.OnClickListener
{
	private AllActivity activity = null;
	private DynamicItem item = null;
	
	public EventClickListener(AllActivity activity, DynamicItem item)
	{
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("id", item.getActivityId());
		intent.putExtra("server_time", "");
		intent.setClass(activity, EventDetails01Activity.class);
		activity.startActivity(intent);
	}
}
