/*
 * Toggles the collected flag of a feed item optimistically. The flag is flipped and the list
 * redrawn first, and only then is the matching network task started with the item id. Each click
 * stores a new task on the activity's field, replacing the reference to any earlier one.
 */
package com.welrafen;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.api.CancelCollectTask;
import com.welrafen.api.CollectedContentTask;
import com.welrafen.model.DynamicItem;

final class CollectClickListener implements OnClickListener { 
	private LabelSearchDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public CollectClickListener(LabelSearchDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Any value other than "Y", null included, counts as not collected, so the click collects.
		if (this.item.getCollected() != null && this.item.getCollected().equals("Y")) {
			// Cancel collect
			this.item.setCollected("N");
			// The list is redrawn before the request is sent, so the new state shows at once. This
			// handler does not restore the flag afterwards.
			this.activity.adapter.notifyDataSetChanged();
			String localId = this.item.getId();
			this.activity.cancelCollectTask = new CancelCollectTask(this.activity.user);
			this.activity.cancelCollectTask.execute(new String[] { localId });
		} else {
			// Collect
			this.item.setCollected("Y");
			this.activity.adapter.notifyDataSetChanged();
			String localId = this.item.getId();
			this.activity.collectTask = new CollectedContentTask(this.activity.user);
			this.activity.collectTask.execute(new String[] { localId });
		}
	}
}
