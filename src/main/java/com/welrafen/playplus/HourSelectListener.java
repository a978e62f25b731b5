package com.welrafen.playplus;

import com.welrafen.definedview.WheelChangeListener;
import com.welrafen.definedview.WheelView2;

/**
 * Maps the wheel index through activity.hours, then redraws the same "yyyy-MM-dd HH:mm" text.
 * Fields below 10 get a leading zero; the year is not padded.
 */
final class HourSelectListener implements WheelChangeListener {

    private DateAndTimeActivity activity;

    HourSelectListener(DateAndTimeActivity dateandtimeactivity) {
        this.activity = dateandtimeactivity;
    }

    @Override
    public final void onWheelChanged(WheelView2 wheelview) {
        int i = wheelview.getCurrentItem();
        activity.hour = activity.hours[i];
        activity.dateText.setText(
                activity.year + "-" + (activity.month < 10 ? "0" + activity.month : Integer.valueOf(activity.month)) + "-"
                        + (activity.day < 10 ? "0" + activity.day : Integer.valueOf(activity.day)) + " "
                        + (activity.hour < 10 ? "0" + activity.hour : Integer.valueOf(activity.hour)) + ":"
                        + (activity.minute < 10 ? "0" + activity.minute : Integer.valueOf(activity.minute)));
    }
}
