/*
 * Opens a three-item action dialog for one picture of the personal-dynamic grid; index and
 * picturePath are package-visible so the dialog listeners that follow can read them.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class PictureItemClickListener implements View.OnClickListener {
	
	PublishPersonalDynamicActivity activity = null;
	int index = 0;
	String picturePath = null;
	
	
	public PictureItemClickListener(PublishPersonalDynamicActivity activity,
			int index, String picturePath) {
		super();
		this.activity = activity;
		this.index = index;
		this.picturePath = picturePath;
	}


	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(new String[] {"删除图片", "更换图片", "取消"}, new PictureItemDialogListener(this))
		.show();
	}

}
