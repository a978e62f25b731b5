/*
 * Clears one photo row of ActivityRegFormActivity when its delete button is clicked.
 */
package com.welrafen.activity;

import android.view.View;

import com.welrafen.R;
import com.welrafen.model2.MediaInfo;

final class ClearPhotoListener implements View.OnClickListener {
	private ActivityRegFormActivity activity = null;
	private int index = -1;
	private MediaInfo item = null;
	
	public ClearPhotoListener(ActivityRegFormActivity activity, int index, MediaInfo item) {
		super();
		this.activity = activity;
		this.index = index;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// Nulling both the tag and image arrays leaves the entry with no local or server photo.
		// The row then returns to its empty state: no bitmap, placeholder shown, delete button
		// disabled and hidden. index must be a valid row for the activity's arrays.
		item.setTags((String[])null);
		item.setImages((String[])null);
		activity.photoViews[index].setImageBitmap(null);
		activity.photoPlaceholders[index].setBackgroundResource(R.drawable.to_perfect_info_54_pressed);
		activity.photoPlaceholders[index].setVisibility(View.VISIBLE);
		activity.deleteButtons[index].setEnabled(false);
		activity.deleteButtons[index].setVisibility(View.INVISIBLE);
	}
}
