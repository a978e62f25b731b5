/*
 * Handles a change on the day wheel. It maps the picked position through the current days list to
 * a day of month, stores that day and refreshes the displayed value.
 */
package com.welrafen.activity;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class BirthYearPickListener implements OnWheelChangedListener {
	private FormSingleOptionBirthActivity activity = null;
	
	BirthYearPickListener(FormSingleOptionBirthActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView scrollView) {
		int index = scrollView.getCurrentItem();
		// days holds 1 to n in order, so position 0 gives day 1.
		activity.day = activity.days.get(index).intValue();
		activity.loadOptionValue(true);
	}
}
