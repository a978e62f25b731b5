/*
 * Opens FormSingleOptionActivity for one form field with request code 2. It sends the index, the
 * description as the title, the option list from getVideos and the first tag as the current value.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.model2.MediaInfo;

final class SingleOptionClickListener implements View.OnClickListener 
{
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	
	public SingleOptionClickListener(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		String[] values = field.getTags();
        // Only the first tag is sent; a field with null tags sends a null value.
        String value = values != null ? values[0] : null;
		
		Intent formSingleOptionActivity = new Intent();
    	
    	formSingleOptionActivity.putExtra("index", index);
    	formSingleOptionActivity.putExtra("field_name", field.getDescription());
    	// The option list comes from the field itself, unlike the sex and industry pickers, which
    	// build their own lists.
    	formSingleOptionActivity.putExtra("list_value", field.getVideos());
    	formSingleOptionActivity.putExtra("value", value);
    	
    	formSingleOptionActivity.setClass(activity, FormSingleOptionActivity.class);
    	// The sex and industry listeners use the same request code 2, so a code-2 result alone
    	// does not say which picker answered.
    	activity.startActivityForResult(formSingleOptionActivity, 2);
    	
    	//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
    	if (activity.selectedIndex == index) {
    		activity.searchLayoutY();
    	}
	}

}
