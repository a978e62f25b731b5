/*
 * Date picker for a birth-date form field built from three wheels: years 1900 to 2050, months 1 to
 * 12 and the days of the starting month. The start date is today, or the year, month and day
 * formatted out of the "value" extra. The wheel listeners receive this activity and set
 * dateChanged through refreshDate or loadOptionValue. On back or confirm a changed date is rebuilt
 * as yyyy-MM-dd and passed to DateUtils.toUnixTime, and an unchanged one returns the original
 * extra.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.adapter.WheelValueAdapter;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.WheelView;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import com.welrafen.R;

public class FormSingleOptionBirthActivity extends Activity implements OnClickListener {
	
	private Button confirmButton = null;
	private TextView titleView = null;
	
	/**
	 * The selected date; wheel positions are offset from it by 1900 for the year and by one for
	 * the month and day.
	 */
	int day = 0;
	int month = 0;
	int year = 0;
	
	private WheelView yearWheel = null;
	private WheelView monthWheel = null;
	WheelView dayWheel = null;
	
	/**
	 * Backing lists for the wheel adapters. days, dayWheel and dayAdapter are package-visible.
	 */
	ArrayList<Integer> years = null;
	ArrayList<Integer> months = null;
	ArrayList<Integer> days = null;
	
	private WheelValueAdapter yearAdapter = null;
	private WheelValueAdapter monthAdapter = null;
	WheelValueAdapter dayAdapter = null;
	
	private int index = -1;
	private String fieldName = null;
	private String value = null;
	
	/**
	 * Stays false until a wheel listener reports a change, so an untouched picker returns the
	 * incoming value as it was.
	 */
	boolean dateChanged = false;
	
	private OnWheelChangedListener dayChangeListener = new BirthOptionSelectListener(this);
	private OnWheelChangedListener monthChangeListener = new BirthMonthSelectListener(this);
	private OnWheelChangedListener yearChangeListener = new BirthYearSelectListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_option_birth_layout);
		
		index = this.getIntent().getIntExtra("index", -1);
		fieldName = this.getIntent().getStringExtra("field_name");
		value = this.getIntent().getStringExtra("value");

		confirmButton = (Button)findViewById(R.id.form_submit_button);
		titleView = (TextView)findViewById(R.id.form_header_title);
		confirmButton.setOnClickListener(this);
		
		titleView.setText(fieldName);
		
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1 to 12.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		
		// Null, empty or "null" start at today. Otherwise formatTimestamp must yield numeric fields, or
		// parseInt throws.
		if(value == null || value.equals("null") || value.equals("")){
			year = currentYear;
			month = currentMonth;
			day = currentDay;
		}
		else{
			year = Integer.parseInt(DateUtils.formatTimestamp(value, "yyyy"));
			month = Integer.parseInt(DateUtils.formatTimestamp(value, "MM"));
			day = Integer.parseInt(DateUtils.formatTimestamp(value, "dd"));
		}
		
		yearWheel = (WheelView)findViewById(R.id.form_date_wheel_year);		// 年
		monthWheel = (WheelView)findViewById(R.id.form_date_wheel_month);	// 月
		dayWheel = (WheelView)findViewById(R.id.form_date_wheel_day);		// 日
		
		years = new ArrayList();
		months = new ArrayList();
		days = new ArrayList();
		for(int i = 1900; i <= 2050; i++){
			years.add(i);
		}
		for(int i = 1; i <= 12; i++){
			months.add(i);
		}
		// Day count for the starting month. February uses the leap-year check; other months read
		// DateUtils.daysInMonth by zero-based month, so month 4 reads daysInMonth[3].
		int temp = 0;
		if(month == 2){
			if(DateUtils.isLeapYear(year)){
				temp = 29;
			}
			else{
				temp = 28;
			}
		}
		else{
			// The table holds strings, so the entry is parsed before use.
			temp = Integer.parseInt(DateUtils.daysInMonth[month - 1]);
		}
		for(int i = 1; i <= temp; i++){
			days.add(i);
		}
		
		yearAdapter = new WheelValueAdapter(this, years);
		monthAdapter = new WheelValueAdapter(this, months);
		dayAdapter = new WheelValueAdapter(this, days);
		
		yearWheel.setViewAdapter(yearAdapter);
		monthWheel.setViewAdapter(monthAdapter);
		dayWheel.setViewAdapter(dayAdapter);
		
		// Positions are offsets into the lists, so 1990-05-07 puts the wheels at 90, 4 and 6; a
		// start year outside 1900 to 2050 has no matching position.
		yearWheel.setCurrentItem(year - 1900, true);
		monthWheel.setCurrentItem(month - 1, true);
		dayWheel.setCurrentItem(day - 1, true);
		
		// Listeners are added only after the initial positions are set, so that positioning does
		// not mark the date as changed.
		yearWheel.addChangingListener(yearChangeListener);
		yearWheel.setSoundEffectsEnabled(true);
		
		monthWheel.addChangingListener(monthChangeListener);
		monthWheel.setSoundEffectsEnabled(true);
		
		dayWheel.addChangingListener(dayChangeListener);
		dayWheel.setSoundEffectsEnabled(true);
	}

	/**
	 * Back sets the result and lets the default handling close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if(dateChanged){
				// Month and day are zero-padded before toUnixTime. For example, 1990, 5, 7
				// gives "1990-05-07".
				value = DateUtils.toUnixTime(new StringBuilder().append(year).append("-")
						.append(month < 10 ? ("0" + month) : month).append("-")
						.append(day < 10 ? ("0" + day) : day).toString());
			}
			
			Intent intent = new Intent();
			intent.putExtra("index", index);
			intent.putExtra("value", value);
			setResult(RESULT_OK, intent);
			break;

		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.form_submit_button:
			
			// Same rebuild as for the back key, after which the screen finishes itself.
			if(dateChanged){
				value = DateUtils.toUnixTime(new StringBuilder().append(year).append("-")
						.append(month < 10 ? ("0" + month) : month).append("-")
						.append(day < 10 ? ("0" + day) : day).toString());
			}
			
			Intent intent = new Intent();
			intent.putExtra("index", index);
			intent.putExtra("value", value);
			setResult(RESULT_OK, intent);
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

	/** The wheel listeners mark the date as changed, so confirm rebuilds the value from the wheels. */
	static void refreshDate(FormSingleOptionBirthActivity activity, boolean changed) {
		activity.dateChanged = changed;
	}

	/** The same, as the older pick listeners call it. */
	void loadOptionValue(boolean changed) {
		refreshDate(this, changed);
	}
}
