/*
 * Updates the year activity when the wheel moves. The wheel's current index picks an Integer from
 * the activity's years list, which becomes the selected year and the displayed text.
 */
package com.welrafen.group;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * 年选择监听事件
 */
final class YearSelectListener implements OnWheelChangedListener {

	private YearActivity activity;

	YearSelectListener(YearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(OrientedScrollView parent) {
		int currentItem = parent.getCurrentItem();
		this.activity.selectedYear = (Integer) this.activity.years
				.get(currentItem);
		this.activity.valueView.setText(this.activity.selectedYear + "");
	}

}
