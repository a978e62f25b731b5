/*
 * Lets the user pick a start year and an end year for a working period on two wheels, and returns
 * both as strings to the caller. onCreate builds the year lists and preselects each wheel from the
 * incoming year_start and year_end extras. Only after that does it register the change listeners.
 * Confirming sends the current startYear and endYear back with RESULT_OK; the back button or the
 * back key finishes without a result.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class EditWorkingTimeActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	TextView confirmText = null;
	private WheelView yearStartWheel = null;
	private WheelView yearEndWheel = null;
	
	/**
	 * Start years run from the current year down to 1960. End years are the same list with "现在" in
	 * front, so each year sits one index later on the end wheel.
	 */
	ArrayList startYears = null;
    ArrayList endYears = null;
    private TimeAdapter startAdapter = null;
    private TimeAdapter endAdapter = null;
    String startYear = null;
    String endYear = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_working_time);
		
		startYear = getIntent().getStringExtra("year_start");
		endYear = getIntent().getStringExtra("year_end");
		
		backButton = (Button) findViewById(R.id.back_button);
		confirmText = (TextView) findViewById(R.id.confirm_text);
		backButton.setOnClickListener(EditWorkingTimeActivity.this);
        confirmText.setOnClickListener(EditWorkingTimeActivity.this);
        
        yearStartWheel = (WheelView) findViewById(R.id.year_start_wheel);
        yearEndWheel = (WheelView) findViewById(R.id.year_end_wheel);
        
        startYears = new ArrayList();
        endYears = new ArrayList();
        
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only a device clock set before 1960 lands here, leaving 1960 as the only year on both
        // wheels.
        if (year < 1960) {
        	startYears.add("1960");
        	endYears.add("现在");
        	endYears.add("1960");
        } else {
        	endYears.add("现在");
        	for (int i=year; i>=1960; i--) {
            	startYears.add(i+"");
            	endYears.add(i+"");
        	}
        }
        
        startAdapter = new TimeAdapter(EditWorkingTimeActivity.this, this, startYears);
        endAdapter = new TimeAdapter(EditWorkingTimeActivity.this, this, endYears);
        
        yearStartWheel.setViewAdapter(startAdapter);
        yearEndWheel.setViewAdapter(endAdapter);
        
        // A missing end year, including the literal text "null", empty text or a single space,
        // selects "现在" at index 0.
        if (endYear == null || endYear.equals("null") || endYear.equals("") || endYear.equals(" ")) {
        	endYear = "现在";
        	yearEndWheel.setCurrentItem(0, true);
        } else {
        	if (endYear.equals("现在")) {
        		yearEndWheel.setCurrentItem(0, true);
        	} else {
        		if (Integer.parseInt(endYear) < 1960) {
        			endYear = "1960";
            		yearEndWheel.setCurrentItem(endYears.size()-1, true);
        		} else {
        			// The end index is the offset from the current year plus one for the leading
        			// "现在". An end year three before the current year gives index 4: "现在", then
        			// the current year and the three before it. Text that is not a number makes
        			// parseInt throw NumberFormatException.
        			yearEndWheel.setCurrentItem(year-(Integer.parseInt(endYear))+1, true);
        		}
        	}
        }
        if (startYear == null || startYear.equals("null") || startYear.equals("") || startYear.equals(" ")) {
        	// With no start year, the current year is used, which is index 0 on the start wheel.
        	startYear = year+"";
        	yearStartWheel.setCurrentItem(0, true);
        } else {
        	if (Integer.parseInt(startYear) < 1960) {
    			startYear = "1960";
        		yearStartWheel.setCurrentItem(startYears.size()-1, true);
    		} else {
    			// The start wheel has no leading item, so a year three before the current year
    			// maps to index 3.
    			yearStartWheel.setCurrentItem(year-(Integer.parseInt(startYear)), true);
    		}
        }
        // These are added after the initial setCurrentItem calls, so the preselection happens
        // before any listener is registered.
        yearStartWheel.addChangingListener(startYearListener);
        yearStartWheel.setSoundEffectsEnabled(true);
        yearEndWheel.addChangingListener(endYearListener);
        yearEndWheel.setSoundEffectsEnabled(true);
	}
	
	/**
	 * Both listeners are built while the activity is constructed, before onCreate runs, and each
	 * receives this activity.
	 */
	private OnWheelChangedListener startYearListener = new StartTimeListener(EditWorkingTimeActivity.this);
	
	private OnWheelChangedListener endYearListener = new EndTimeListener(EditWorkingTimeActivity.this);
	
	@Override
	public void onClick(View view) 
	{
		// Back sets no result, so the caller sees the default canceled code.
		if (view.getId() == R.id.back_button) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		} else if (view.getId() == R.id.confirm_text) {
			Intent intent = new Intent();
			intent.putExtra("year_start", startYear);
			intent.putExtra("year_end", endYear);

			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(EditWorkingTimeActivity.this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(EditWorkingTimeActivity.this);
	}
}
