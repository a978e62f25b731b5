/*
 * Updates DateAndTimeActivity when the day wheel moves: the day is stored, and the "yyyy-MM-dd
 * HH:mm" label is rebuilt from the activity's year, month, day, hour and minute with two-digit
 * padding. The weekday label is then recomputed from the new date.
 */
package com.welrafen.playplus;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * Maps the wheel index through activity.dayValues and redraws the date text.
 */
final class DaySelectListener implements OnWheelChangedListener {

    private DateAndTimeActivity activity;

    DaySelectListener(DateAndTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(OrientedScrollView wheelview) {
        int i = wheelview.getCurrentItem();
        activity.day = activity.dayValues[i];
        activity.dateTimeView.setText(
                activity.year + "-" + (activity.month < 10 ? "0" + activity.month : Integer.valueOf(activity.month)) + "-"
                        + (activity.day < 10 ? "0" + activity.day : Integer.valueOf(activity.day)) + " "
                        + (activity.hour < 10 ? "0" + activity.hour : Integer.valueOf(activity.hour)) + ":"
                        + (activity.minute < 10 ? "0" + activity.minute : Integer.valueOf(activity.minute)));
        String date = activity.year + "-" + (activity.month < 10 ? "0" + activity.month : Integer.valueOf(activity.month)) + "-"
                + (activity.day < 10 ? "0" + activity.day : Integer.valueOf(activity.day));
        activity.weekday = DateUtils.getWeekdayOf(date);
        // getWeekdayOf returns 0 when parsing fails, so values at or below 0 blank the label
        // instead of indexing weekdayNames at -1.
        activity.weekdayView.setText(activity.weekday <= 0 ? "" : DateUtils.weekdayNames[activity.weekday - 1]);
    }
}
