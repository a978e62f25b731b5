/*
 * Toggles a like on a feed item optimistically. It flips the flag, moves the displayed count by
 * one and redraws the list, all before starting the add or cancel task with the item id.
 */
package com.welrafen;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.api.AddFavourTask;
import com.welrafen.api.CancelFavourTask;
import com.welrafen.model.DynamicItem;

final class LikeClickListener implements OnClickListener { 
	private LabelSearchDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public LikeClickListener(LabelSearchDynamicActivity activity,
			DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Any value other than "Y", null included, counts as not liked, so the click adds a like.
		if (this.item.getFavour() != null && this.item.getFavour().equals("Y")) {
			// Cancel favour
			this.item.setFavour("N");
			// The count is stored as text, so it is parsed, changed and written back; for example,
			// "12" becomes "11". A null or non-numeric count throws NumberFormatException before
			// the list is redrawn or the task starts.
			this.item.setFavourCounts("" + ( Long.parseLong(this.item.getFavourCounts()) - 1));
			this.activity.adapter.notifyDataSetChanged();
			String localId = this.item.getId();
			// Each click stores a new task on the activity, replacing the reference to any earlier
			// one.
			this.activity.cancelFavourTask = new CancelFavourTask(this.activity.user);
			this.activity.cancelFavourTask.execute(new String[] { localId });
		} else {
			// Add favour
			this.item.setFavour("Y");
			// Same round trip upwards: "12" becomes "13".
			this.item.setFavourCounts("" + ( Long.parseLong(this.item.getFavourCounts()) + 1));
			this.activity.adapter.notifyDataSetChanged();
			String localId = this.item.getId();
			this.activity.addFavourTask = new AddFavourTask(this.activity.user);
			this.activity.addFavourTask.execute(new String[] { localId });
		}
	}
}
