/*
 * Opens SelectActivity for a single-choice field, passing the field's position, name, first
 * current value and the activity's statusOptions list as the choices, and asks for a result under
 * request code 7.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.FormField;

final class BackgroundPickerClickListener implements View.OnClickListener {
	private GroupJoinFormActivity activity;
	private int index = -1;
	private FormField formField = null;
	
	public BackgroundPickerClickListener(GroupJoinFormActivity activity, int index, FormField formField) {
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
		// A null value array sends a null preselection; otherwise only the first entry is passed.
		intent.putExtra("value", valueArray == null ? null : valueArray[0]);
		intent.putStringArrayListExtra("list", activity.statusOptions);
		intent.setClass(activity, SelectActivity.class);
		activity.startActivityForResult(intent, 7);
	}
}
