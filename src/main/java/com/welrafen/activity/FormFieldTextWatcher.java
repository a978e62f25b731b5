/*
 * Keeps a form field's tags in step with a text box. Each text change either stores the whole text
 * as the field's single tag or clears the tags when the text is empty.
 */
package com.welrafen.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.model2.MediaInfo;

final class FormFieldTextWatcher implements TextWatcher 
{
	private ActivityRegFormActivity activity;
	private int index = -1;
	private MediaInfo field = null;
	/**
	 * One array is made per watcher and reused, so each change overwrites element 0 of the same
	 * array the field already holds.
	 */
	private String[] values = null;
	
	public FormFieldTextWatcher(ActivityRegFormActivity activity, int index, MediaInfo field) {
		this.activity = activity;
		this.index = index;
		this.field = field;
		this.values = new String[1];
	}
	
	@Override
	public final void afterTextChanged(Editable s) 
	{
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{		
		// Empty text sets the tags to null rather than to an array holding an empty string. Typing
		// "ab" and then deleting both letters leaves the field with null tags.
		if (s.toString().equals("")) {
		     field.setTags(null);
		}
		else {
			values[0] = s.toString();
			field.setTags(values);
		}
		
		//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
		if (activity.selectedIndex == index) {
			activity.searchLayoutY();
		}
	}

}
