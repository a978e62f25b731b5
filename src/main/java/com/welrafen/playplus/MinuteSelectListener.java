package com.welrafen.playplus;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * Maps the wheel index through activity.minuteValues, then redraws the text as "yyyy-MM-dd HH:mm".
 * Month, day, hour and minute are padded to two digits, so 7 and 5 give "07:05".
 */
final class MinuteSelectListener implements OnWheelChangedListener {

    private DateAndTimeActivity activity;

    MinuteSelectListener(DateAndTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(OrientedScrollView wheelview) {
        int i = wheelview.getCurrentItem();
        activity.minute = activity.minuteValues[i];
        activity.dateTimeView.setText(
                activity.year + "-" + (activity.month < 10 ? "0" + activity.month : Integer.valueOf(activity.month)) + "-"
                        + (activity.day < 10 ? "0" + activity.day : Integer.valueOf(activity.day)) + " "
                        + (activity.hour < 10 ? "0" + activity.hour : Integer.valueOf(activity.hour)) + ":"
                        + (activity.minute < 10 ? "0" + activity.minute : Integer.valueOf(activity.minute)));
    }
}
