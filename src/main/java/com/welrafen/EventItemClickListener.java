/*
 * Handles a tap on one event row of the search results by opening either the review screen or the
 * event details screen. The event's fields are passed to the chosen screen as intent extras.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.discovery.PassedEventReviewActivity;
import com.welrafen.model.EventItem2;

final class EventItemClickListener implements View.OnClickListener {

	private SearchActivity activity;
	private EventItem2 event = null;
	
	public EventItemClickListener(SearchActivity activity, EventItem2 event) {
		this.activity = activity;
		this.event = null;
		this.event = event;
	}
	
	@Override
	public final void onClick(View v) {
		// A review id counts only when it is non-null, non-empty and not the literal text "null",
		// which org.json's getString returns for a JSON null. For example, a review_id of "null"
		// falls through to the details branch.
		if (event.getReviewId() != null && !event.getReviewId().equals("") && !event.getReviewId().equals("null") && !event.getReviewId().equals("")) {	// 跳转回顾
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
		} else { // 跳转活动
			// The details screen gets only the id and the server time; everything else has to be
			// loaded there.
			Intent jumpEvent = new Intent();
			jumpEvent.putExtra("id", event.getId());
			jumpEvent.putExtra("server_time", event.getServerTime());
			jumpEvent.setClass(activity, EventDetails01Activity.class);
			activity.startActivity(jumpEvent);
		}
	}
	
}
