/*
 * Lets the logged-in user choose a birthday on three wheels and submit it. onCreate seeds year,
 * month and day from the intent's "birthday" extra, or from today when it is absent, builds the
 * wheel lists and positions the wheels. Select listeners built with this activity are attached
 * afterwards and can reach its package-visible fields. On save the three ints become a zero-padded
 * yyyy-MM-dd date, converted to a Unix time string and sent by BirthdaySubmitTask with values from
 * the stored login.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.WheelView;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class EditBirthdayActivity extends Activity implements View.OnClickListener {
	private Button backButton = null;
	/**
	 * Package-visible, like the date ints, dayWheel, days and dayAdapter, so the listener and
	 * adapter classes given this activity can reach them.
	 */
	TextView saveButton = null;
	
	LocalUserStore userStore = null;
	UserInfo currentUser = null;
	
	/**
	 * Current selection as 1-based calendar values: month 1–12, day from 1 up to the month length.
	 */
	int day = 0;
	int month = 0;
	int year = 0;
	private WheelView yearWheel = null;
	private WheelView monthWheel = null;
	WheelView dayWheel = null;
	ArrayList years = null;
	ArrayList months = null;
	ArrayList days = null;
	private StringListAdapter yearAdapter = null;
	private StringListAdapter monthAdapter = null;
	StringListAdapter dayAdapter = null;
	private BirthdaySubmitTask saveTask = null;
	
	/**
	 * Built in field initializers, before onCreate has created any views; they are attached to the
	 * wheels only near the end of onCreate.
	 */
	private OnWheelChangedListener dayListener = new BirthdayDaySelectListener(this);
	private OnWheelChangedListener monthListener = new BirthdayMonthSelectListener(this);
	private OnWheelChangedListener yearListener = new BirthdayYearSelectListener(this);
	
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
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_birthday);
        
        userStore = new LocalUserStore(this);
        currentUser = userStore.getLoginInfo();
        
        backButton = (Button) this.findViewById(R.id.back_button);
        saveButton = (TextView) this.findViewById(R.id.save);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1–12 months used by the wheels
        // and the saved date.
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        
        String birthday = getIntent().getStringExtra("birthday");
        // Null, empty and the text "null" all count as no birthday; save is then enabled at once
        // so today's date can be saved without moving a wheel.
        if(birthday == null || birthday.equals("null") || birthday.equals("")) {
        	year = currentYear;
        	month = currentMonth;
        	day = currentDay;
        	
        	saveButton.setTextColor(getResources().getColorStateList(R.color.save_button_color));
        	saveButton.setEnabled(true);
        } else {
        	// The extra is a timestamp string; each part is formatted separately and parsed back
        	// to an int, e.g. "MM" giving "03" → 3.
        	year = Integer.parseInt(DateUtils.formatTimestamp(birthday, "yyyy"));
    		month = Integer.parseInt(DateUtils.formatTimestamp(birthday, "MM"));
    		day = Integer.parseInt(DateUtils.formatTimestamp(birthday, "dd"));
    		
    		// With an existing birthday save starts disabled and gets a fixed colour instead of
    		// the state colour list used above.
    		saveButton.setEnabled(false);
    		saveButton.setTextColor(this.getResources().getColor(R.color.pager_text_selected_color));
        }
        
        
        yearWheel = (WheelView)findViewById(R.id.year);
        monthWheel = (WheelView)findViewById(R.id.month);
        dayWheel = (WheelView)findViewById(R.id.day);

        years = new ArrayList();
        months = new ArrayList();
        days = new ArrayList();
		// Years run 1900–2050, so a year's wheel index is year − 1900 (1990 → 90); a year outside
		// this range has no matching index in the list.
		for (int j = 1900; j <= 2050; j++) {
			years.add(j);
		}
		for (int j = 1; j <= 12; j++) {
			months.add(j);
		}
		// Sizes the day list for the starting month: February uses the leap-year check, other
		// months parse their length from DateUtils.daysInMonth at index month − 1 (April → index
		// 3).
		int dayCount = 0;
		if(month == 2) {
			dayCount = DateUtils.isLeapYear(year) ? 29 : 28;
		} else {
			dayCount = Integer.parseInt(DateUtils.daysInMonth[month - 1]);
		}
		for (int j = 1; j <= dayCount; j++) {
			days.add(j);
		}
		
		yearAdapter = new StringListAdapter(this, this, years);
        monthAdapter = new StringListAdapter(this, this, months);
		dayAdapter = new StringListAdapter(this, this, days);
		yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);
        // Each index is the value minus the list's first entry: year − 1900, month − 1, day − 1.
        yearWheel.setCurrentItem(year - 1900, true);
        monthWheel.setCurrentItem(month - 1, true);
        dayWheel.setCurrentItem(day - 1, true);
        
        // Attached only after the starting positions are set, so those initial moves do not reach
        // the listeners.
        yearWheel.addChangingListener(yearListener);
        yearWheel.setSoundEffectsEnabled(true);
        monthWheel.addChangingListener(monthListener);
        monthWheel.setSoundEffectsEnabled(true);
        dayWheel.addChangingListener(dayListener);
        dayWheel.setSoundEffectsEnabled(true);
        
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back_button) {
	        finish();
	        overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit);
		} else if(view.getId() == R.id.save) {
			// These four values and the birthday are passed in this order: account, encrypted
			// password, session id, Android token, the literal "welrafen", then the new birthday.
			String deviceId = currentUser.getAccount();
	        String accessKey = currentUser.getEncryptPwd();
	        String nonce = currentUser.getSessionId();
	        String timestamp = currentUser.getAndroidToken();
	        
	        // Pads month and day to two digits, e.g. 1990, 3, 7 → "1990-03-07".
	        String fullDate = year + "-" + ((month < 10) ? ("0" + month) : month) + "-" + ((day < 10) ? ("0" + day) : day);
	        String newBirthday = DateUtils.toUnixTime(fullDate);
	        // The same converted birthday goes to the task's constructor and as the last request
	        // parameter.
	        saveTask = new BirthdaySubmitTask(this, newBirthday);
	        saveTask.execute(new String[]{deviceId, accessKey, nonce, timestamp, "welrafen", newBirthday});
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same pop animation as the back button, and the event is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit);
        }
        return super.onKeyDown(keyCode, event);
    }
}
