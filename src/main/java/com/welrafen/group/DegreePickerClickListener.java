/*
 * Opens SelectActivity for a single-choice field with the activity's typeOptions list as the
 * choices, passing the field's position, name and first current value, under request code 6.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.FormField;

final class DegreePickerClickListener implements View.OnClickListener {
	private GroupJoinFormActivity activity;
	private int index = -1;
	private FormField formField = null;
	
	public DegreePickerClickListener(GroupJoinFormActivity activity, int index, FormField formField) {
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
		intent.putExtra("value", valueArray == null ? null : valueArray[0]);
		// The list and the request code are what set this apart from
		// BackgroundPickerClickListener, which opens the same SelectActivity.
		intent.putStringArrayListExtra("list", activity.typeOptions);
		intent.setClass(activity, SelectActivity.class);
		activity.startActivityForResult(intent, 6);
	}
}
