/*
 * Click handler for one event row: on click it starts EventDetails01Activity from the owning
 * OtherEventActivity and passes the event id given at construction under the "id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;

final class EventItemClickListener implements View.OnClickListener {

	private String eventId = null;

	private OtherEventActivity activity = null;

	public EventItemClickListener(OtherEventActivity activity, String id) {
		super();

		this.activity = activity;
		this.eventId = null;
		this.eventId = id;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("id", this.eventId);
		intent.setClass(this.activity, EventDetails01Activity.class);
		this.activity.startActivity(intent);
	}

}
