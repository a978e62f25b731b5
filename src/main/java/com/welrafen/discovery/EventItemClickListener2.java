/*
 * Opens the event details screen for one list row, copying the row's EventItem2 fields into intent
 * extras so the details screen does not need to reload them first.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.EventItem2;

/**
 * 
 * @Description: 监听ListView的列表项(活动)点击事件
 */
final class EventItemClickListener2 implements View.OnClickListener {

	private EventBaseActivity activity = null;
	private EventItem2 item = null;

	public EventItemClickListener2(EventBaseActivity activity, EventItem2 item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		Intent myIntent = new Intent();
		myIntent.putExtra("id", item.getId());
		myIntent.putExtra("title", item.getTitle());
		myIntent.putExtra("theme", item.getTheme());
		myIntent.putExtra("province", item.getProvince());
		myIntent.putExtra("city", item.getCity());
		myIntent.putExtra("address", item.getAddress());
		// The image URL travels under the extra key "pic_url", although the list task filled it
		// from the JSON field "pic_content".
		myIntent.putExtra("pic_url", item.getImage());
		myIntent.putExtra("contact", item.getContact());
		myIntent.putExtra("tel", item.getTel());
		myIntent.setClass(activity, EventBaseDetailsActivity.class);
		activity.startActivity(myIntent);
	}
}
