/*
 * On click, sets resultEnabled on the form and shows a three-item photo dialog. The choice is
 * handled by PhotoPickerDialogListener, which reads this listener's form and index.
 */
package com.welrafen.activity;

import android.app.AlertDialog;
import android.view.View;

final class PhotoPickerClickListener implements View.OnClickListener 
{
	/**
	 * Package-private so PhotoPickerDialogListener can read the form and the field index.
	 */
	ActivityRegFormActivity activity = null;
	int index = -1;
	
	public PhotoPickerClickListener(ActivityRegFormActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.resultEnabled = true;
		
		new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "相册", "取消"}, new PhotoPickerDialogListener(this)).show();
	}

}
