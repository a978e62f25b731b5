/*
 * Toggles selection of one occupation row. Clicking the checked row resets selectedPosition to -1;
 * any other row becomes selected. The list is then redrawn and the SelectionListener, if set,
 * learns the new state.
 */
package com.welrafen.daka;

import android.view.View;

import com.welrafen.model.OccupationInfo;

/**
 * 选择职业信息的事件监听器
 *
 */
final class SelectClickListener implements View.OnClickListener {

	private DaKaListAdapter2 adapter = null;
	private int position = -1;
	private OccupationInfo occupation = null;
	/**
	 * Captured at bind time; this stays accurate because each click triggers notifyDataSetChanged
	 * and rows are rebound.
	 */
	private boolean selected = false;

	public SelectClickListener (DaKaListAdapter2 adapter, int position, OccupationInfo occupation, boolean selected) {
		this.adapter = adapter;
		this.position = position;
		this.occupation = occupation;
		this.selected = selected;
	}

	@Override
	public final void onClick (View view) {

		if (selected) {
			adapter.selectedPosition = -1;
		} else {
			adapter.selectedPosition = position;
		}
		adapter.notifyDataSetChanged();

		// 触发选择改变事件
		if (adapter.selectionListener != null) {
			// !selected is the new state: true means this row was just checked.
			adapter.selectionListener.onSelectionChanged(!selected, occupation);
		}
	}

}
