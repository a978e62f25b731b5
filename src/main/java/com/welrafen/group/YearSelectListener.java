package com.welrafen.group;

import com.welrafen.definedview.WheelChangeListener;
import com.welrafen.definedview.WheelView2;

/**
 * 年选择监听事件
 */
final class YearSelectListener implements WheelChangeListener {

	private YearActivity activity;

	YearSelectListener(YearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(WheelView2 parent) {
		int currentItem = parent.getCurrentItem();
		// The wheel index is used directly as an index into years, so both must list the years in
		// the same order.
		this.activity.selectedYear = (Integer) this.activity.years
				.get(currentItem);
		this.activity.valueView.setText(this.activity.selectedYear + "");
	}

}
