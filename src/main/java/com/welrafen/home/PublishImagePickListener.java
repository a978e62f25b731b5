/*
 * On a tap, shows the camera, album and cancel menu for the publish screen and hands the chosen
 * item to PublishImageSourceListener.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class PublishImagePickListener implements View.OnClickListener {
	PublishSupplyInfoActivity activity = null;

	PublishImagePickListener(PublishSupplyInfoActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialog.Builder(activity).setTitle("选择图片").setItems(new String[] { "拍照", "手机相册",
				"取消" }, new PublishImageSourceListener(this)).show();
	}
}
