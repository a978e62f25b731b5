/*
 * Opens FormMultiOptionActivity for one form field with request code 5. Unlike the single option
 * listeners, it sends the whole tag array as "value", along with the option list from getVideos as
 * "list_value".
 */
package com.welrafen.activity;

import android.content.Intent;
import android.view.View;

import com.welrafen.model2.MediaInfo;

final class MultiOptionClickListener implements View.OnClickListener 
{
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	
	public MultiOptionClickListener(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		Intent formMultiOptionActivity = new Intent();
    	
    	formMultiOptionActivity.putExtra("index", index);
    	formMultiOptionActivity.putExtra("field_name", field.getDescription());
    	formMultiOptionActivity.putExtra("list_value", field.getVideos());
    	// The full tag array is sent, null included, rather than only its first element.
    	formMultiOptionActivity.putExtra("value", field.getTags());
    	
    	formMultiOptionActivity.setClass(activity, FormMultiOptionActivity.class);
    	// Request code 5 is used by no other listener in this package.
    	activity.startActivityForResult(formMultiOptionActivity, 5);
    	
    	//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
    	if (activity.selectedIndex == index) {
    		activity.searchLayoutY();
    	}
	}

}
