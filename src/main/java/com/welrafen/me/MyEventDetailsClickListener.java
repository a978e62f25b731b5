/*
 * Opens the event details screen for the event bound at construction, passing that event's id
 * under the "id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.EventItem2;

final class MyEventDetailsClickListener implements View.OnClickListener {

	private MyEventActivity activity = null;
	private EventItem2 event = null;

	/**
	 * One listener is made per event, and it keeps that event for the click.
	 */
	public MyEventDetailsClickListener(MyEventActivity activity, EventItem2 event) {
		this.activity = activity;
		this.event = event;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", event.getId());
		intent.setClass(activity, EventDetails01Activity.class);
		activity.startActivity(intent);
	}

}
