/*
 * The listener is bound to one EventItem2 when it is built, and a click picks the screen to open
 * from that event's review id. Either screen gets its data only through Intent extras.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.discovery.PassedEventReviewActivity;
import com.welrafen.model.EventItem2;

/**
 * 活动项：有回顾的打开回顾，否则打开活动详情
 */
final class EventItemClickListener implements View.OnClickListener {
	private EventActivity activity = null;
	private EventItem2 event = null;

	EventItemClickListener(EventActivity activity, EventItem2 event) {
		this.activity = activity;
		this.event = event;
	}

	@Override
	public final void onClick(View v) {
		// A null review id, an empty one and the literal string "null" all count as "no review".
		// For example, a reviewId of "null" opens EventDetails01Activity.
		if (event.getReviewId() != null && !event.getReviewId().equals("") && !event.getReviewId().equals("null")) {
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
		} else {
			Intent intent = new Intent();
			intent.putExtra("id", event.getId());
			// Only the details screen gets server_time; the review screen gets the display fields
			// (title, time, address, group, picture) instead.
			intent.putExtra("server_time", event.getServerTime());
			intent.setClass(activity, EventDetails01Activity.class);
			activity.startActivity(intent);
		}
	}
}
