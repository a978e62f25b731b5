/*
 * Opens a picture-source dialog with take-photo, phone-album and cancel items when the add button
 * is tapped. PictureSourceDialogListener2 acts on the chosen item through the stored activity.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class AddPictureClickListener2 implements View.OnClickListener {
	
	PublishSupplyInfoActivity activity;

	private AddPictureClickListener2(PublishSupplyInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	AddPictureClickListener2(PublishSupplyInfoActivity activity,byte unused)
    {
    	this(activity);
    }

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(this.activity).setTitle("选择图片").setItems(new String[]{"拍照","手机相册","取消"},new PictureSourceDialogListener2(this)).show();
	}
}
