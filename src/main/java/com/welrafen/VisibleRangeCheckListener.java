/*
 * Updates the VisibleRangeActivity selection when the checkbox of one joined-group row is toggled,
 * using the position captured when the row was bound. Checking adds the row's title and url.
 * Unchecking removes them only if the title is present. In both cases the list is refreshed so
 * every checkbox matches the selection.
 */
package com.welrafen;

import android.widget.CompoundButton;

import com.welrafen.data2.Item;

final class VisibleRangeCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	private VisibleRangeActivity activity;
	private int position;

	public VisibleRangeCheckListener(VisibleRangeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Checking appends title and url together, so selectedGroupIds and selectedGroupNames stay
		// index-aligned.
		if (paramBoolean) {
			activity.selectedGroupIds.add(((Item) this.activity.joinedGroups
					.get(this.position)).getTitle());
			activity.selectedGroupNames.add(((Item) this.activity.joinedGroups
					.get(this.position)).getUrl());
		} else {
			int i = this.activity.selectedGroupIds
					.indexOf(((Item) this.activity.joinedGroups.get(this.position))
							.getTitle());
			// If indexOf returns -1, neither list changes. Otherwise the name is removed at the
			// same index i as the title, which keeps the pair aligned.
			if (i >= 0) {
				this.activity.selectedGroupIds
						.remove(((Item) this.activity.joinedGroups
								.get(this.position)).getTitle());
				this.activity.selectedGroupNames.remove(i);
			}
		}
		// Rebinding makes the checkboxes match the updated selection.
		activity.adapter.notifyDataSetChanged();
	}
}
