/*
 * Opens a three-item picture source dialog on the publishing activity when the add button is
 * clicked; PickPictureDialogListener handles the choice.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class AddPictureClickListener implements View.OnClickListener {
	
	/**
	 * Package-visible because PickPictureDialogListener reads it through its parent reference.
	 */
	PublishPersonalDynamicActivity activity = null;
	
	
	AddPictureClickListener(PublishPersonalDynamicActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("选择图片")
		.setItems(new String[] {"拍照", "手机相册", "取消"}, new PickPictureDialogListener(this))
		.show();
	}

}
