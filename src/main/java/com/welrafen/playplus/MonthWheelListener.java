/*
 * Reacts to the month wheel by storing the chosen month and setting slots 28 to 30 of the
 * activity's day array to match that month's length. It clamps the selected day into range, then
 * rewrites the date-time and weekday labels and tells the day adapter to redraw.
 */
package com.welrafen.playplus;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * 月份滚轮监听器
 *
 */
final class MonthWheelListener implements OnWheelChangedListener
{
    
    private DateAndTimeActivity activity = null;
    
    MonthWheelListener(DateAndTimeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onChanged(OrientedScrollView wheel)
    {
        // 月份滚轮位置
        int monthPosition = wheel.getCurrentItem();
        
        // 当前月
        this.activity.month = this.activity.monthValues[monthPosition];
        
        // 调整日期数据
        switch ( this.activity.month )
        {
            // Months with 31 days fill all three trailing slots, so any selected day stays valid.
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                this.activity.dayValues[28] = 29;
                this.activity.dayValues[29] = 30;
                this.activity.dayValues[30] = 31;
                break;
            // Months with 30 days zero slot 30 and move day 31 back to 30.
            case 4:
            case 6:
            case 9:
            case 11:
                this.activity.dayValues[28] = 29;
                this.activity.dayValues[29] = 30;
                this.activity.dayValues[30] = 0;
                this.activity.day = this.activity.day < 31 ? this.activity.day : 30;
                break;
            // Every other month value is treated as February. A leap year keeps day 29, otherwise
            // slot 28 is zeroed. For example, day 31 becomes 29 in a leap year and 28 otherwise.
            default:
                this.activity.dayValues[28] = DateUtils.isLeapYear( this.activity.year ) ? 29 : 0;
                this.activity.dayValues[29] = 0;
                this.activity.dayValues[30] = 0;
                this.activity.day = DateUtils.isLeapYear( this.activity.year ) ? 
                        this.activity.day < 30 ? this.activity.day : 29 : 
                            this.activity.day < 29 ? this.activity.day : 28;
                break;
        }
        
        // 显示用户选择
        activity.dateTimeView.setText( activity.year + "-" + 
                            ( activity.month < 10 ? "0" + activity.month : activity.month ) + "-" + 
                            ( activity.day < 10 ? "0" + activity.day : activity.day ) + " " + 
                            ( activity.hour < 10 ? "0" + activity.hour : activity.hour ) + ":" + 
                            ( activity.minute < 10 ? "0" + activity.minute : activity.minute ) );
        
        // 取得日期信息
        String date = activity.year + "-" + 
                ( activity.month < 10 ? "0" + activity.month : activity.month ) + "-" + 
                ( activity.day < 10 ? "0" + activity.day : activity.day );
        // Month and day are zero-padded, so March 5 gives "03-05". A weekday of zero or less
        // leaves the label blank, and any other value is used as a 1-based index into
        // weekdayNames.
        activity.weekday = DateUtils.getWeekdayOf( date );
        
        // 显示星期
        activity.weekdayView.setText( activity.weekday <= 0 ? "" : 
                DateUtils.weekdayNames[ activity.weekday - 1 ] );
        
        // 更新天数滚轮
        activity.dayAdapter.notifyDataSetChanged();
    }
    
}
