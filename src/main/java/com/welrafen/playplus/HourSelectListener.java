package com.welrafen.playplus;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * Maps the wheel index through activity.hourValues, then redraws the same "yyyy-MM-dd HH:mm" text.
 * Fields below 10 get a leading zero; the year is not padded.
 */
final class HourSelectListener implements OnWheelChangedListener {

    private DateAndTimeActivity activity;

    HourSelectListener(DateAndTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(OrientedScrollView wheelview) {
        int i = wheelview.getCurrentItem();
        activity.hour = activity.hourValues[i];
        activity.dateTimeView.setText(
                activity.year + "-" + (activity.month < 10 ? "0" + activity.month : Integer.valueOf(activity.month)) + "-"
                        + (activity.day < 10 ? "0" + activity.day : Integer.valueOf(activity.day)) + " "
                        + (activity.hour < 10 ? "0" + activity.hour : Integer.valueOf(activity.hour)) + ":"
                        + (activity.minute < 10 ? "0" + activity.minute : Integer.valueOf(activity.minute)));
    }
}
