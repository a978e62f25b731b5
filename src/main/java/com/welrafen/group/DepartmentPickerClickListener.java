/*
 * Opens DepartmentActivity for the combined department/discipline row, passing which of the two
 * fields the form has, their display names, the row position and the parsed department list, under
 * request code 4.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

final class DepartmentPickerClickListener implements View.OnClickListener {
	private GroupJoinFormActivity activity;
	private int index = -1;
	
	public DepartmentPickerClickListener(GroupJoinFormActivity activity, int index) {
		super();
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// The flags and names are read when the row is clicked, not when the listener is built, so
		// a discipline name that JoinFormTask sets later in its loop is still sent.
		intent.putExtra("exists_field_department", activity.hasDepartment);
		intent.putExtra("exists_field_discipline", activity.hasDiscipline);
		intent.putExtra("field_name_department", activity.pendingTitle);
		intent.putExtra("field_name_discipline", activity.pendingHint);
		intent.putExtra("index", index);
		intent.putExtra("departments", activity.extraItems);
		intent.setClass(activity, DepartmentActivity.class);
		activity.startActivityForResult(intent, 4);
	}
}
