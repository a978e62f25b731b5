/*
 * Reacts to the year wheel by storing the chosen year. When February is selected, it resets slots
 * 28 to 30 of the day array for leap or common years and clamps the day. It then rewrites the
 * date-time and weekday labels and redraws the day adapter.
 */
package com.welrafen.playplus;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * 年份滚轮监听器
 *
 */
final class YearWheelListener implements OnWheelChangedListener
{
    
    private DateAndTimeActivity activity = null;
    
    YearWheelListener(DateAndTimeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onChanged(OrientedScrollView wheel)
    {
        // 年份滚轮位置
        int yearPosition = wheel.getCurrentItem();
        
        // 当前年
        activity.year = activity.yearValues[yearPosition];
        
        // 调整日期数据
        if ( activity.month == 2 && DateUtils.isLeapYear( activity.year ) )
        {
            // A leap-year February offers day 29, so a selected 30 or 31 becomes 29.
            activity.dayValues[28] = 29;
            activity.dayValues[29] = 0;
            activity.dayValues[30] = 0;
            activity.day = activity.day < 30 ? activity.day : 29;
        }
        else if ( activity.month == 2 && !DateUtils.isLeapYear( activity.year ) )
        {
            // A common-year February ends at 28, so a selected February 29 becomes 28. Other
            // months are left alone because their length does not depend on the year.
            activity.dayValues[28] = 0;
            activity.dayValues[29] = 0;
            activity.dayValues[30] = 0;
            activity.day = activity.day < 29 ? activity.day : 28;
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
        // The weekday is recomputed because changing the year moves the same date to a different
        // day of the week. Zero or less leaves the label blank.
        activity.weekday = DateUtils.getWeekdayOf( date );
        
        // 显示星期
        activity.weekdayView.setText( activity.weekday <= 0 ? "" : 
                DateUtils.weekdayNames[ activity.weekday - 1 ] );
        
        // 更新天数滚轮
        activity.dayAdapter.notifyDataSetChanged();
    }
    
}
