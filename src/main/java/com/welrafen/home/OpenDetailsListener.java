/*
 * Click handler that shows the details of one list item in PersonalDynamicDetailsActivity. It
 * passes id, other_id, favour and collected, the same extras OpenDetailsCopyListener sends.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class OpenDetailsListener implements OnClickListener {
	
	private PersonalDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public OpenDetailsListener(PersonalDynamicActivity activity, DynamicItem item) {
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
		// Started for a result with request code 1, so PersonalDynamicActivity is called back when
		// the details screen closes.
		activity.startActivityForResult(intent, 1);
	}

}
