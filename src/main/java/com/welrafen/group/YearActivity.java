/*
 * Lets the user pick a year on a wheel that runs from 1900 to the current year, and returns the
 * pick to the caller. onCreate reads index, field_name and value from the intent, builds the year
 * list and positions the wheel, and wheel changes are passed to YearSelectListener. Both the
 * title-bar button and the back key return RESULT_OK with the original index and the selected year
 * as a string, and then finish the activity.
 */
package com.welrafen.group;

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

public class YearActivity extends Activity implements View.OnClickListener {

	
	private Button confirmButton = null;
	private TextView fieldNameView = null;
	private TextView labelView = null;
	/**
	 * Package-visible, like selectedYear and years, so that classes in this package, such as the
	 * wheel listener given this activity, can reach them.
	 */
	TextView valueView = null;

	private WheelView yearWheel = null;
	/**
	 * Stays -1 when the caller sent no index, and is returned unchanged with the result.
	 */
	private int index = -1;
	private String fieldName = null;
	private String value = null;
	int selectedYear = 0;
	
	ArrayList years = null;
	
	private StringListAdapter yearAdapter = null;
	private OnWheelChangedListener wheelListener = new YearSelectListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_back:
			Intent intent = new Intent();
			intent.putExtra("index", index);
			// The year is sent as a String; for example, 1950 becomes "1950".
			intent.putExtra("value", selectedYear+"");
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_year_select);
		index = getIntent().getIntExtra("index", -1);
		fieldName = getIntent().getStringExtra("field_name");
		value = getIntent().getStringExtra("value");
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		
		confirmButton = (Button) findViewById(R.id.btn_common_back);
		fieldNameView = (TextView) findViewById(R.id.txt_common_title);
		labelView = (TextView) findViewById(R.id.tv_field_name);
		valueView = (TextView) findViewById(R.id.tv_value);
		yearWheel = (WheelView) findViewById(R.id.year_wheel);
		confirmButton.setOnClickListener(this);
		fieldNameView.setText(fieldName);
		labelView.setText(fieldName);
		// A missing, empty or "null" value starts at the current year; any other value must be
		// numeric, or parseInt throws NumberFormatException.
		if (value == null || value.equals("") || value.equals("null")) {
			valueView.setText(thisYear+"");
			selectedYear = thisYear;
		} else {
			valueView.setText(value);
			selectedYear = Integer.parseInt(value);
		}
		
		years = new ArrayList();
		// Wheel item i holds the year 1900 + i, so a current year Y gives Y - 1899 items; a clock
		// set before 1900 gives a single item.
		if(thisYear >= 1900){
			for(int i=1900; i<=thisYear; i++) {
				years.add(i);
			}
		} else {
			years.add(1900);
			selectedYear=1900;
			thisYear = 1900;
		}
		
		yearAdapter = new StringListAdapter(this, years);
		yearWheel.setViewAdapter(yearAdapter);
		if(selectedYear>thisYear){
			// A stored year later than the current year starts on the last item and is clamped to
			// the current year.
			yearWheel.setCurrentItem(thisYear-1900, true);
			selectedYear=thisYear;
		} else if(selectedYear<1900){
			yearWheel.setCurrentItem(selectedYear-1900, true);
			selectedYear=1900;
		} else {
			// A year in range maps directly to an item: 1950 selects item 50.
			yearWheel.setCurrentItem(selectedYear-1900, true);
		}
		yearWheel.addChangingListener(wheelListener);
		yearWheel.setSoundEffectsEnabled(true);
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){  
        case KeyEvent.KEYCODE_BACK:  
              Intent intent = new Intent();
				intent.putExtra("index", index);
				intent.putExtra("value", selectedYear+"");
				setResult(RESULT_OK, intent);
				finish();
        	break;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so that the analytics agent can track this screen's session.
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
}
