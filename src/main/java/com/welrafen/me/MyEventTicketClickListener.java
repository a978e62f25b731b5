/*
 * Opens the e-ticket screen for the event bound at construction. It passes the event's title,
 * start and end time, province, city, address and check-in state as string extras under matching
 * keys.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.ETicketActivity;
import com.welrafen.model.EventItem2;

final class MyEventTicketClickListener implements View.OnClickListener {

	private MyEventActivity activity = null;
	private EventItem2 event = null;

	/**
	 * One listener is made per event, and it keeps that event for the click.
	 */
	public MyEventTicketClickListener(MyEventActivity activity, EventItem2 event) {
		this.activity = activity;
		this.event = event;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("title", event.getTitle());
		intent.putExtra("start_time", event.getStartTime());
		intent.putExtra("end_time", event.getEndTime());
		intent.putExtra("province", event.getProvince());
		intent.putExtra("city", event.getCity());
		intent.putExtra("address", event.getAddress());
		intent.putExtra("checkin_state", event.getCheckinState());
		intent.setClass(activity, ETicketActivity.class);
		activity.startActivity(intent);
	}

}
