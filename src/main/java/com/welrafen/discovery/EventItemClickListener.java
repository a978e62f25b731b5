/*
 * Opens the screen for one tapped event. An event with a review id goes to
 * PassedEventReviewActivity with id, review id, title, start time, address, group name and image
 * URL as extras; any other event goes to EventDetails01Activity with only its id.
 */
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
		// A review id counts as present only when it is non-null, non-empty and not the literal
		// text "null"; any of those three cases sends the tap to the details screen.
		if(event.getReviewId() != null && !event.getReviewId().equals("") && !event.getReviewId().equals("null") && !event.getReviewId().equals("")) {
			Intent intent = new Intent();
			intent.putExtra("id", event.getId());
			intent.putExtra("review_id", event.getReviewId());
			intent.putExtra("title", event.getTitle());
			intent.putExtra("time", event.getStartTime());
			intent.putExtra("address", event.getAddress());
			intent.putExtra("group_name", event.getGroupName());
			intent.putExtra("pic_url", event.getImage());
			intent.setClass(activity, PassedEventReviewActivity.class);
			activity.startActivity(intent);
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("id", event.getId());
			intent.setClass(activity, EventDetails01Activity.class);
			activity.startActivity(intent);
		}
	}
}
