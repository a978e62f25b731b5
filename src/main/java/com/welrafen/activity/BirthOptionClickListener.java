/*
 * Opens the birth option picker for one form field. It passes the field index, the field
 * description as the title and the field's current first tag, then starts
 * FormSingleOptionBirthActivity for a result with request code 4.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.model2.MediaInfo;

final class BirthOptionClickListener implements View.OnClickListener 
{
	/**
	 * Set once in the constructor, so each listener serves exactly one form field.
	 */
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	
	public BirthOptionClickListener(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		String[] values = field.getTags();
        // Only the first tag is sent. A field whose tags are null sends a null value.
        String value = values != null ? values[0] : null;
		
		Intent formBirthOptionActivity = new Intent();
    	
    	formBirthOptionActivity.putExtra("index", index);
    	formBirthOptionActivity.putExtra("field_name", field.getDescription());
    	formBirthOptionActivity.putExtra("value", value);
    	
    	formBirthOptionActivity.setClass(activity, FormSingleOptionBirthActivity.class);
    	// Request code 4 is used by no other listener in this package, so a result with this code
    	// comes from the birth picker.
    	activity.startActivityForResult(formBirthOptionActivity, 4);
    	
    	//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
    	if (activity.selectedIndex == index) {
    		activity.searchLayoutY();
    	}
	}

}
