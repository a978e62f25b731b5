/*
 * Opens a screen for a tapped event row, chosen by the event's email value. A non-empty value
 * other than the text "null" opens PassedEventReviewActivity with the id, review id, title, time,
 * address, group name and picture extras. Any other value opens EventDetails01Activity with only
 * the id. Both activities are started through the adapter's package-visible context.
 */
package com.welrafen.adapter;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.UserInfo;
import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.discovery.PassedEventReviewActivity;

final class EventClickListener implements View.OnClickListener {
	private EventListAdapter adapter = null;
	private UserInfo event = null;
	
	public EventClickListener(EventListAdapter adapter, UserInfo event) {
		this.adapter = adapter;
		this.event = event;
	}
	
	@Override
	public final void onClick(View v) {
		// The literal text "null" is treated the same as a missing value.
		if (event.getEmail() != null && !event.getEmail().equals("") && !event.getEmail().equals("null") && !event.getEmail().equals("")) {
			Intent secondIntent = new Intent();
			secondIntent.putExtra("id", event.getAccount());
			secondIntent.putExtra("review_id", event.getEmail());
			secondIntent.putExtra("title", event.getEncryptPwd());
			secondIntent.putExtra("time", event.getAndroidToken());
			secondIntent.putExtra("address", event.getAvatar());
			secondIntent.putExtra("group_name", event.getPhone());
			secondIntent.putExtra("pic_url", event.getSessionId());
			secondIntent.setClass(adapter.context, PassedEventReviewActivity.class);
			adapter.context.startActivity(secondIntent);
		} else {
			// The details screen receives only the event id.
			Intent secondIntent = new Intent();
			secondIntent.putExtra("id", event.getAccount());
			secondIntent.setClass(adapter.context, EventDetails01Activity.class);
			adapter.context.startActivity(secondIntent);
		}
	}
}
