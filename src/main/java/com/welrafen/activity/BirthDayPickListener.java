/*
 * Handles a change on the year wheel, whatever its name says. It stores the picked year in the
 * shared activity state. When February is the current month, it rebuilds the day wheel for 28 or
 * 29 days and clamps the day to fit. It then refreshes the displayed value through
 * loadOptionValue.
 */
package com.welrafen.activity;

import com.welrafen.adapter.TextListAdapter;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;

final class BirthDayPickListener implements OnWheelChangedListener {
	private FormSingleOptionBirthActivity activity = null;
	
	BirthDayPickListener(FormSingleOptionBirthActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView scrollView) {
		int index = scrollView.getCurrentItem();
		activity.year = ((Integer) activity.years.get(index)).intValue();
		
		if (activity.month == 2) {
			if(!DateUtils.isLeapYear(activity.year)) {
				// A common year moves day 29 back to 28, and a leap year keeps the selected day.
				// Other days are kept.
				activity.day = activity.day == 29 ? 28 : activity.day;
			} else {
				// In a leap year, a day above 29 becomes 29 (day 30 becomes 29), and days up to 29
				// stay as they are.
				activity.day = activity.day > 29 ? 29 : activity.day;
			}
			// The day list is rebuilt only inside this February branch, so for any other month the
			// day wheel keeps its current items.
			activity.days = new ArrayList<Integer>();
			int temp = 0;
			if (activity.month == 2) {
				if (!DateUtils.isLeapYear(activity.year)) {
					temp = 28;
				} else {
					temp = 29;
				}
			} else {
				temp = Integer.parseInt(DateUtils.daysInMonth[activity.month-1]);
			}
			for (int i = 1; i <= temp; i++) {
				activity.days.add(Integer.valueOf(i));
			}
			activity.dayAdapter = new TextListAdapter(activity, activity.days);
			activity.dayWheel.setViewAdapter(activity.dayAdapter);
			// Wheel positions are zero-based, so day 15 selects item 14.
			activity.dayWheel.setCurrentItem(activity.day - 1, true);
		}
		
		activity.loadOptionValue(true);
	}
}
