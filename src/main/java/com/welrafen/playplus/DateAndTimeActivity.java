/*
 * Lets the user pick a date and time on five wheels and returns the choice to the caller. onCreate
 * splits the start time into the int fields, fills each wheel's value array and sets every wheel
 * to its start index. The listener classes share those fields, the arrays, dayAdapter and the two
 * text views through package access, and they keep the shown text in step as the wheels turn.
 * onClick either closes the screen or returns the current text of dateTimeView, so that text is
 * the result.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.definedview.WheelView;

import java.util.Calendar;

/**
 * 选择日期与时间：年、月、日、时、分五个滚轮。"title" 为标题，"value" 为起始时间（毫秒，0 表示现在）。
 * 确认后以 RESULT_OK 返回 "value"，格式 "yyyy-MM-dd HH:mm"。
 */
public class DateAndTimeActivity extends Activity implements View.OnClickListener {

	/**
	 * Number of years on the year wheel, counted up from firstYear.
	 */
	private static final int YEAR_COUNT = 10;

	private Button backButton = null;
	private TextView titleView = null;
	private TextView confirmView = null;
	TextView dateTimeView = null;
	TextView weekdayView = null;

	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	/**
	 * 1 为星期日，7 为星期六，0 为无效日期。
	 */
	int weekday = 0;

	/**
	 * Filled once in onCreate, and wheel index i shows yearValues[i], so the year wheel's index is
	 * year - firstYear.
	 */
	int[] yearValues = new int[YEAR_COUNT];
	int[] monthValues = new int[12];
	/**
	 * 31 项，本月没有的日子为 0（DayWheelAdapter 据此计算天数）。
	 */
	int[] dayValues = new int[31];
	int[] hourValues = new int[24];
	int[] minuteValues = new int[60];

	DayWheelAdapter dayAdapter = null;

	@Override
	public void onClick( View view ) {

		// Back closes without setting a result, so the caller gets the activity's default canceled
		// result.
		if( view.getId() == R.id.btnDateTimeBack ) {
			finish();
		} else if( view.getId() == R.id.tvDateTimeConfirm ) {
			Intent intent = new Intent();
			// The returned value is the text last written to dateTimeView, not a string rebuilt
			// from the int fields.
			intent.putExtra( "value", dateTimeView.getText().toString() );
			setResult( RESULT_OK, intent );
			finish();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_date_and_time );

		// A missing extra, or any value of 0 or below, falls back to the current time.
		long value = getIntent().getLongExtra( "value", 0 );
		// Indexes 0, 1, 2, 4 and 5 of the split are read as year, month, day, hour and minute.
		// Month counts from 1, since the month wheel index is month - 1.
		int[] start = DateUtils.splitDateTime( value > 0 ? value : System.currentTimeMillis() );
		year = start[0];
		month = start[1];
		day = start[2];
		hour = start[4];
		minute = start[5];

		// The range starts at the earlier of the start year and this year, so a past start year Y
		// still appears on the wheel, as Y to Y + 9.
		int firstYear = Math.min( year, Calendar.getInstance().get( Calendar.YEAR ) );
		for( int i = 0; i < YEAR_COUNT; i++ ) {
			yearValues[i] = firstYear + i;
		}
		for( int i = 0; i < 12; i++ ) {
			monthValues[i] = i + 1;
		}
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set explicitly, so a current day of the month larger than the target month's
		// length cannot roll the calendar into the next month before the maximum is read.
		calendar.set( year, month - 1, 1 );
		int days = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
		for( int i = 0; i < 31; i++ ) {
			// For a 28-day month, entries 0 to 27 hold 1 to 28 and entries 28 to 30 hold 0, the
			// marker DayWheelAdapter counts days from.
			dayValues[i] = i < days ? i + 1 : 0;
		}
		for( int i = 0; i < 24; i++ ) {
			hourValues[i] = i;
		}
		for( int i = 0; i < 60; i++ ) {
			minuteValues[i] = i;
		}

		backButton = (Button) findViewById( R.id.btnDateTimeBack );
		titleView = (TextView) findViewById( R.id.tvDateTimeTitle );
		confirmView = (TextView) findViewById( R.id.tvDateTimeConfirm );
		dateTimeView = (TextView) findViewById( R.id.tvDateTime );
		weekdayView = (TextView) findViewById( R.id.tvWeekday );
		WheelView yearWheel = (WheelView) findViewById( R.id.wheelYear );
		WheelView monthWheel = (WheelView) findViewById( R.id.wheelMonth );
		WheelView dayWheel = (WheelView) findViewById( R.id.wheelDay );
		WheelView hourWheel = (WheelView) findViewById( R.id.wheelHour );
		WheelView minuteWheel = (WheelView) findViewById( R.id.wheelMinute );

		String title = getIntent().getStringExtra( "title" );
		titleView.setText( title == null ? "" : title );

		dayAdapter = new DayWheelAdapter( this, dayValues );
		yearWheel.setViewAdapter( new IntArrayAdapter( this, yearValues ) );
		monthWheel.setViewAdapter( new NumberWheelAdapter( this, monthValues ) );
		dayWheel.setViewAdapter( dayAdapter );
		hourWheel.setViewAdapter( new NumberWheelAdapter( this, hourValues ) );
		minuteWheel.setViewAdapter( new NumberWheelAdapter( this, minuteValues ) );

		// These indexes follow from how the arrays were filled: month m is index m - 1, and hour
		// and minute are their own index.
		yearWheel.setCurrentItem( year - firstYear, false );
		monthWheel.setCurrentItem( month - 1, false );
		dayWheel.setCurrentItem( day - 1, false );
		hourWheel.setCurrentItem( hour, false );
		minuteWheel.setCurrentItem( minute, false );

		// 日期文本与星期由滚轮监听器刷新，这里先按起始值显示一次
		DaySelectListener dayListener = new DaySelectListener( this );
		// The same listener instance is attached to the day wheel below, after every start index
		// is set.
		dayListener.onChanged( dayWheel );

		yearWheel.addChangingListener( new YearWheelListener( this ) );
		monthWheel.addChangingListener( new MonthWheelListener( this ) );
		dayWheel.addChangingListener( dayListener );
		hourWheel.addChangingListener( new HourSelectListener( this ) );
		minuteWheel.addChangingListener( new MinuteSelectListener( this ) );

		backButton.setOnClickListener( this );
		confirmView.setOnClickListener( this );
	}

	@Override
	protected void onPause() {

		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause( this );
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume( this );
	}
}
