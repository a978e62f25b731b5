/*
 * Opens the camera, album or cancel dialog for adding a new image. PickImageSourceListener handles
 * the choice and reads the activity field kept here.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class PickImageClickListener implements View.OnClickListener {
	
	PublishDemandInfoActivity activity = null;
	
	PickImageClickListener(PublishDemandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("选择图片")
		.setItems(new String[]{"拍照", "手机相册", "取消"}, new PickImageSourceListener(this))
		.show();
	}
}
