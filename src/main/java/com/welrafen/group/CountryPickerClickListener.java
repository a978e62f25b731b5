/*
 * Opens CountryActivity for a location field, passing its position, name and the stored country,
 * province and city, and asks for a result under request code 1.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.globalarea.CountryActivity;
import com.welrafen.model.FormField;

final class CountryPickerClickListener implements View.OnClickListener {
	private GroupJoinFormActivity activity;
	private int index = -1;
	private FormField formField = null;
	
	public CountryPickerClickListener(GroupJoinFormActivity activity, int index, FormField formField) {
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
		// A non-null value array must hold at least three entries, read in order as country,
		// province and city; a null array sends null for all three.
		intent.putExtra("country", valueArray == null ? null : valueArray[0]);
		intent.putExtra("province", valueArray == null ? null : valueArray[1]);
		intent.putExtra("city", valueArray == null ? null : valueArray[2]);
		intent.setClass(activity, CountryActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
