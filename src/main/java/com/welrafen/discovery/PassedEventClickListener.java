/*
 * Opens a past event from its row. A review id that is non-null, non-empty and not the literal
 * "null" sends the event id, review id, title, start time, address and image URL to
 * PassedEventReviewActivity. Any other review id sends only the event id to
 * EventDetails01Activity.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.EventItem2;

final class PassedEventClickListener implements View.OnClickListener{
	private PassedEventActivity activity = null;
	private EventItem2 event = null;
	
	public PassedEventClickListener(PassedEventActivity a, EventItem2 ev){
		activity = a;
		event = ev;
	}

	@Override
	public final void onClick(View v) {
		if(event.getReviewId() != null && !event.getReviewId().equals("") && !event.getReviewId().equals("null") && !event.getReviewId().equals("")){
			Intent intent = new Intent();
			intent.putExtra("id", event.getId());
			intent.putExtra("review_id", event.getReviewId());
			intent.putExtra("title", event.getTitle());
			intent.putExtra("time", event.getStartTime());
			intent.putExtra("address", event.getAddress());
			intent.putExtra("pic_url", event.getImage());
			intent.setClass(activity, PassedEventReviewActivity.class);
			activity.startActivity(intent);
		}else
		{
			Intent intent = new Intent();
			intent.putExtra("id", event.getId());
			intent.setClass(activity, EventDetails01Activity.class);
			activity.startActivity(intent);
		}
	}
}
