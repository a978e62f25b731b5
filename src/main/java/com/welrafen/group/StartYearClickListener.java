/*
 * Opens YearActivity for the start-year field with its position, name and first current value, and
 * asks for a result under request code 2.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.FormField;

final class StartYearClickListener implements View.OnClickListener {
	private GroupJoinFormActivity activity;
	private int index = -1;
	private FormField formField = null;
	
	public StartYearClickListener(GroupJoinFormActivity activity, int index, FormField formField) {
		super();
		this.activity = activity;
		this.index = index;
		this.formField = formField;
	}

	@Override
	public final void onClick(View view) {
		String[] valueArray = formField.getValues();
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("field_name", formField.getName());
		// A null value array sends a null preselection; only the first stored value is used.
		intent.putExtra("value", valueArray == null ? null : valueArray[0]);
		intent.setClass(activity, YearActivity.class);
		// Code 2 sets this apart from EndYearClickListener, which opens the same YearActivity with
		// identical extras under code 3.
		activity.startActivityForResult(intent, 2);
	}
}
