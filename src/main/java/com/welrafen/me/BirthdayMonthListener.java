/*
 * Reacts to the month wheel by storing the chosen month, enabling save, then clamping the selected
 * day and rebuilding the day wheel so it lists days 1 up to that month's length. February takes 28
 * or 29 days from DateUtils.isLeapYear on the activity's current year; other months take their
 * length from DateUtils.daysInMonth. The dayList, day adapter and current day item are all
 * replaced on the activity, so BirthdayDayListener later indexes into the new list.
 */
package com.welrafen.me;

import java.util.ArrayList;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

final class BirthdayMonthListener implements OnWheelChangedListener {

	private EditBirthdayActivity activity;

	BirthdayMonthListener(EditBirthdayActivity act) {
		activity = act;
	}

	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(
				activity.getResources().getColorStateList(R.color.action_bar_menu_color));
		activity.saveButton.setEnabled(true);

		final int index = wheel.getCurrentItem();
		activity.month = activity.monthList.get(index);
        // Clamp before rebuilding, because setCurrentItem uses day - 1 as an index into the new
        // list: for example, day 31 in a non-leap year becomes 28, index 27, and in a leap year it
        // becomes 29, index 28.
        if (activity.month == 2) {
            // February
            if (!DateUtils.isLeapYear(activity.year)) {
                // not leap year
                activity.day = activity.day >= 29 ? 28 : activity.day;
            } else {
                // leap year
                activity.day = activity.day >= 30 ? 29 : activity.day;
            }
            activity.dayList = new ArrayList<Integer>();
            int start = 1;
            int end;
            if (activity.month == 2) {
                end = !DateUtils.isLeapYear(activity.year) ? 28 : 29;
            } else {
                end = Integer.parseInt(DateUtils.daysInMonth[activity.month - 1]);
            }
            for (int i = start; i <= end; i++) {
                activity.dayList.add(i);
            }
            activity.dayAdapter = new TextListAdapter(activity, activity, activity.dayList);
            activity.dayWheel.setViewAdapter(activity.dayAdapter);
            activity.dayWheel.setCurrentItem(activity.day - 1, true);
        } else if (activity.month == 4 || activity.month == 6 || activity.month == 9 ||
                activity.month == 11) {
            // other month which has 30 days
            activity.day = activity.day == 31 ? 30 : activity.day;
            activity.dayList = new ArrayList<Integer>();
            int start = 1;
            int end;
            if (activity.month == 2) {
                end = !DateUtils.isLeapYear(activity.year) ? 28 : 29;
            } else {
                end = Integer.parseInt(DateUtils.daysInMonth[activity.month - 1]);
            }
            for (int i = start; i <= end; i++) {
                activity.dayList.add(i);
            }
            activity.dayAdapter = new TextListAdapter(activity, activity, activity.dayList);
            activity.dayWheel.setViewAdapter(activity.dayAdapter);
            // Selects the kept day: for example, June with day 31 clamped to 30 lands on index 29.
            activity.dayWheel.setCurrentItem(activity.day - 1, true);
        } else {
            // other month which has 31 days
            activity.dayList = new ArrayList<Integer>();
            int start = 1;
            int end;
            if (activity.month == 2) {
                end = !DateUtils.isLeapYear(activity.year) ? 28 : 29;
            } else {
                // daysInMonth is indexed from zero and its entries are parsed as text, so month 7
                // reads entry 6.
                end = Integer.parseInt(DateUtils.daysInMonth[activity.month - 1]);
            }
            for (int i = start; i <= end; i++) {
                activity.dayList.add(i);
            }
            activity.dayAdapter = new TextListAdapter(activity, activity, activity.dayList);
            activity.dayWheel.setViewAdapter(activity.dayAdapter);
            // No clamp in this branch: the day is kept as it was and selected at day - 1.
            activity.dayWheel.setCurrentItem(activity.day - 1, true);
        }
	}
}
