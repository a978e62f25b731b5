/*
 * Opens FormSingleOptionIndustryActivity for one form field, sending the index, the description as
 * the title and the first tag as the current value, and starts it with request code 2. That
 * activity builds its options from a resource array and returns the index and chosen value.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.model2.MediaInfo;

final class IndustryOptionClickListener implements View.OnClickListener 
{
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	
	public IndustryOptionClickListener(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		String[] values = field.getTags();
        // Null tags send a null value, and the picker then shows every option disabled.
        String value = values != null ? values[0] : null;
		Intent formIndustryOptionActivity = new Intent();
    	
    	formIndustryOptionActivity.putExtra("index", index);
    	formIndustryOptionActivity.putExtra("field_name", field.getDescription());
    	formIndustryOptionActivity.putExtra("value", value);
    	
    	formIndustryOptionActivity.setClass(activity, FormSingleOptionIndustryActivity.class);
    	// The sex and generic single option listeners share request code 2.
    	activity.startActivityForResult(formIndustryOptionActivity, 2);
    	
    	//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
    	if (activity.selectedIndex == index) {
    		activity.searchLayoutY();
    	}
	}

}
