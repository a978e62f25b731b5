/*
 * Opens PersonalDynamicDetailsActivity for one DynamicItem when clicked. The item's id, author id
 * and its favour and collected flags go along as string extras, which may be null.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class OpenDetailsCopyListener implements OnClickListener {
	
	private PersonalDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public OpenDetailsCopyListener(PersonalDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("other_id", item.getUserId());
		intent.putExtra("favour", item.getFavour());
		intent.putExtra("collected", item.getCollected());
		intent.setClass(activity, PersonalDynamicDetailsActivity.class);
		// Request code 1 makes PersonalDynamicActivity receive a result callback when the details
		// screen finishes.
		activity.startActivityForResult(intent, 1);
	}

}
