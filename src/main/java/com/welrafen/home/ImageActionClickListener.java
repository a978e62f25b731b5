/*
 * Opens a three-item action dialog for one picture of the demand form. The fields carry the
 * picture's list index and path to ImageActionDialogListener and to the source dialog that follows
 * it.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class ImageActionClickListener implements View.OnClickListener {
	
	PublishDemandInfoActivity activity = null;
	int index = 0;
	String imagePath = null;
	
	
	public ImageActionClickListener(PublishDemandInfoActivity activity,
			int index, String imagePath) {
		super();
		this.activity = activity;
		this.index = index;
		this.imagePath = imagePath;
	}


	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(new String[] {"删除图片", "更换图片", "取消"}, new ImageActionDialogListener(this))
		.show();
	}

}
