package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.EventItem2;

final class EventItemClickListener implements View.OnClickListener {
	private RecentEventActivity activity = null;
	private EventItem2 event = null;
	
	public EventItemClickListener(final RecentEventActivity activity, final EventItem2 event) {
		this.activity = activity;
		this.event = null;
		this.event = event;
	}
	
	public final void onClick(View v) {
		if(event.j() != null && !event.j().equals("") && !event.j().equals("null") && !event.j().equals("")) {
			Intent intent = new Intent();
			intent.putExtra("id", event.a());
			intent.putExtra("review_id", event.j());
			intent.putExtra("title", event.b());
			intent.putExtra("time", event.c());
			intent.putExtra("address", event.h());
			intent.putExtra("group_name", event.k());
			intent.putExtra("pic_url", event.i());
			intent.setClass(activity, PassedEventReviewActivity.class);
			activity.startActivity(intent);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("id", event.a());
			intent.setClass(activity, EventDetails01Activity.class);
			activity.startActivity(intent);
		}
	}
}
