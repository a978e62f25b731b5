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
		// Checking appends title and url together, so selectedIds and selectedNames stay
		// index-aligned.
		if (paramBoolean) {
			activity.selectedIds.add(((Item) this.activity.joinedGroups
					.get(this.position)).getTitle());
			activity.selectedNames.add(((Item) this.activity.joinedGroups
					.get(this.position)).getUrl());
		} else {
			int i = this.activity.selectedIds
					.indexOf(((Item) this.activity.joinedGroups.get(this.position))
							.getTitle());
			// Unchecking removes the first matching title and the name at that same index. A title
			// not in the list changes nothing.
			if (i >= 0) {
				this.activity.selectedIds
						.remove(((Item) this.activity.joinedGroups
								.get(this.position)).getTitle());
				this.activity.selectedNames.remove(i);
			}
		}
		// Rebinds the rows so their check states follow the lists.
		activity.adapter.notifyDataSetChanged();
	}
}
