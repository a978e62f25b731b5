/*
 * Handles a change on the month wheel. It stores the picked month, clamps the current day to the
 * new month's length and rebuilds the day wheel with days 1 to n. It then refreshes the displayed
 * value. February uses 28 or 29 days from the current year. The 30-day and 31-day cases share the
 * same list-building steps and differ only in how the day is clamped.
 */
package com.welrafen.activity;

import com.welrafen.adapter.TextListAdapter;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;

final class BirthMonthPickListener implements OnWheelChangedListener {
	private FormSingleOptionBirthActivity activity = null;
	
	BirthMonthPickListener(FormSingleOptionBirthActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView scrollView) {
		int index = scrollView.getCurrentItem();
		activity.month = ((Integer) activity.months.get(index)).intValue();
		
		if (activity.month == 2) {
			if(!DateUtils.isLeapYear(activity.year)) {
				// February in a common year turns day 29, 30 or 31 into 28. In a leap year, 30 or
				// 31 becomes 29. For example, January 31 in a leap year becomes February 29.
				activity.day = activity.day >= 29 ? 28 : activity.day;
			} else {
				activity.day = activity.day >= 30 ? 29 : activity.day;
			}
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
			activity.dayWheel.setCurrentItem(activity.day - 1, true);
		} else if (activity.month == 4 || activity.month == 6 || activity.month == 9 || activity.month == 11) {
			// Months 4, 6, 9 and 11 clamp 31 to 30. For example, March 31 becomes April 30.
			activity.day = activity.day == 31 ? 30 : activity.day;
			activity.days = new ArrayList<Integer>();
			int temp = 0;
			if (activity.month == 2) {
				if (!DateUtils.isLeapYear(activity.year)) {
					temp = 28;
				} else {
					temp = 29;
				}
			} else {
				// Index month-1 reads DateUtils.daysInMonth, so January reads slot 0. The entry is
				// a string and is parsed to an int.
				temp = Integer.parseInt(DateUtils.daysInMonth[activity.month-1]);
			}
			for (int i = 1; i <= temp; i++) {
				activity.days.add(Integer.valueOf(i));
			}
			activity.dayAdapter = new TextListAdapter(activity, activity.days);
			activity.dayWheel.setViewAdapter(activity.dayAdapter);
			activity.dayWheel.setCurrentItem(activity.day - 1, true);
		} else {
			// Every other month keeps the day unchanged. The list length comes straight from
			// DateUtils.daysInMonth.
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
			activity.dayWheel.setCurrentItem(activity.day - 1, true);
		}
		
		// Runs on every branch, so the displayed date always follows the new month.
		activity.loadOptionValue(true);
	}
}
