/*
 * Opens the event details screen for one list entry when its row is clicked, passing that entry's
 * id to EventDetails01Activity as the "id" extra.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.EventItem2;

// 点击一个event条目，调到活动详情页面
final class EventDetailsClickListener implements OnClickListener {

	private GroupEventActivity activity;
	private EventItem2 item;
	
	public EventDetailsClickListener(GroupEventActivity eventActivity, EventItem2 eventItem) {
		item = null;
		activity = eventActivity;
		item = eventItem;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// The id is read at click time from the item given to the constructor.
		intent.putExtra("id", item.getId());
		intent.setClass(activity, EventDetails01Activity.class);
		activity.startActivity(intent);
	}
	
	
}
