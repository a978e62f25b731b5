/*
 * Handles a tap in the single-choice list. Tapping the chosen row disables it, reports null and
 * resets selectedPosition to -1. Tapping any other row disables the previous choice, enables this
 * row and reports its label. It then sets an OK result carrying the index and value, and finishes
 * the hosting activity.
 */
package com.welrafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.data2.Flag;

final class SingleChoiceClickListener implements View.OnClickListener {
	private SingleChoiceAdapter adapter = null;
	private int position = -1;
	private Flag item = null;
	
	public SingleChoiceClickListener(SingleChoiceAdapter adapter, int position, Flag item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item.isEnabled()) {
			item.setEnabled(false);
			adapter.listener.onValueSelected(null);
			adapter.selectedPosition = -1;
		} else {
			// selectedPosition is -1 when nothing is chosen, and then there is no earlier flag to
			// clear.
			if (adapter.selectedPosition >= 0) {
				adapter.items[adapter.selectedPosition].setEnabled(false);
			}
			item.setEnabled(true);
			adapter.listener.onValueSelected(item.getLabel());
			adapter.selectedPosition = position;
			
			adapter.value = item.getLabel();
			Intent intent = new Intent();
			intent.putExtra("index", adapter.index);
			intent.putExtra("value", adapter.value);
			
			((Activity)(adapter.context)).setResult(Activity.RESULT_OK, intent);
			((Activity)(adapter.context)).finish();
		}
		// Runs in both branches, so the icons match the flags even after the activity has been
		// asked to finish.
		adapter.notifyDataSetChanged();
	}
}
