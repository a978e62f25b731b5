/*
 * Reacts to the year wheel by storing the chosen year and enabling save. When February is the
 * selected month, it rebuilds the day wheel for that year's 28 or 29 days, since only February's
 * length depends on the year; for other months the day list stays as it is.
 */
package com.welrafen.me;

import java.util.ArrayList;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

final class BirthdayYearListener implements OnWheelChangedListener {

	private EditBirthdayActivity activity;

	BirthdayYearListener(EditBirthdayActivity act) {
		activity = act;
	}

	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(
				activity.getResources().getColorStateList(R.color.action_bar_menu_color));
		activity.saveButton.setEnabled(true);

		final int index = wheel.getCurrentItem();
		activity.year = activity.yearList.get(index);
        // Clamp so day - 1 stays a valid index: moving from a leap year with day 29 to a non-leap
        // year gives 28, index 27.
        if (activity.month == 2) {
            // February
            if (!DateUtils.isLeapYear(activity.year)) {
                // not leap year
                activity.day = activity.day == 29 ? 28 : activity.day;
            } else {
                // leap year
                activity.day = activity.day > 29 ? 29 : activity.day;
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
            // Re-selects the clamped day on the freshly built adapter.
            activity.dayWheel.setCurrentItem(activity.day - 1, true);
        }
	}
}
