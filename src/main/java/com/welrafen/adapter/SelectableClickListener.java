/*
 * Flips the enabled flag of the tapped Flag and redraws the adapter. This gives multi-choice
 * behaviour: each row toggles on its own, and its icon follows the flag on the next getView.
 */
package com.welrafen.adapter;

import android.view.View;

import com.welrafen.data2.Flag;

final class SelectableClickListener implements View.OnClickListener {
	private SelectableListAdapter adapter = null;
	private Flag item = null;
	
	public SelectableClickListener(SelectableListAdapter adapter, Flag item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item.isEnabled()) {
			item.setEnabled(false);
		} else {
			item.setEnabled(true);
		}
		adapter.notifyDataSetChanged();
	}
}
