/*
 * Opens one of two event screens for a tapped event: the past-event review when the event has a
 * usable review id, otherwise the plain details screen.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.EventItem2;
import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.discovery.PassedEventReviewActivity;

final class EventClickListener2 implements View.OnClickListener {
	private SearchActivity activity;
	
	private EventItem2 event = null;

	public EventClickListener2(SearchActivity activity, EventItem2 event) {
		this.activity = activity;
		
		this.event = event;
	}

	@Override
	public final void onClick(View v) {
		// A review id counts only when it is non-null, non-empty and not the text null. For
		// example, the text null goes to the details branch.
		if(this.event.getReviewId() != null && !this.event.getReviewId().equals("") && !this.event.getReviewId().equals("null") && !this.event.getReviewId().equals("")) {
			Intent intent = new Intent();
			intent.putExtra("id", this.event.getId());
			intent.putExtra("review_id", this.event.getReviewId());
			intent.putExtra("title", this.event.getTitle());
			intent.putExtra("time", this.event.getStartTime());
			intent.putExtra("address", this.event.getAddress());
			intent.putExtra("group_name", this.event.getGroupName());
			intent.putExtra("pic_url", this.event.getImage());
			intent.setClass(this.activity, PassedEventReviewActivity.class);
			this.activity.startActivity(intent);
		} else {
			// The details screen gets only the id and server time; title, time, address, group
			// name and picture go only to the review screen.
			Intent intent = new Intent();
			intent.putExtra("id", this.event.getId());
			intent.putExtra("server_time", this.event.getServerTime());
			intent.setClass(this.activity, EventDetails01Activity.class);
			this.activity.startActivity(intent);
		}
	}
}
