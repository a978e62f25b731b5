/*
 * Opens the country picker for one form field and starts CountryActivity for a result with request
 * code 3. It passes the field index and the field description as the title. Unlike the option
 * listeners, it sends no current value.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.globalarea.CountryActivity;
import com.welrafen.model2.MediaInfo;

final class CountryClickListener implements View.OnClickListener 
{
	/**
	 * Both values are fixed at construction, so one listener is made per form field.
	 */
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	
	public CountryClickListener(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		Intent formSelectCountryActivity = new Intent();
    	
    	formSelectCountryActivity.putExtra("index", index);
    	formSelectCountryActivity.putExtra("field_name", field.getDescription());
    	
    	formSelectCountryActivity.setClass(activity, CountryActivity.class);
    	// Request code 3 is used by no other listener in this package, so a result with this code
    	// comes from the country picker.
    	activity.startActivityForResult(formSelectCountryActivity, 3);
    	
    	//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
    	if (activity.selectedIndex == index) {
    		activity.searchLayoutY();
    	}
	}

}
