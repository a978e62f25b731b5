/*
 * Acts on the choice from the image action dialog. Item 0 removes the path at the clicked position
 * and refreshes the grid, which shifts later entries down and rebinds listeners with the new
 * positions. Item 1 opens a camera-or-album dialog to replace that image, and item 2 only closes
 * the dialog.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ImageActionListener2 implements DialogInterface.OnClickListener {
	
	final DemandImageClickListener owner;
	
	ImageActionListener2(final DemandImageClickListener listener) {
		this.owner = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// 删除图片
			owner.activity.imagePaths.remove(owner.position);
			owner.activity.imageAdapter.notifyDataSetChanged();
		}
		else if (which == 1) {
			// 更换图片
			new AlertDialog.Builder(owner.activity)
			.setTitle("选择图片")
			.setItems(new String[]{"拍照", "手机相册", "取消"}, new ReplaceImageSourceListener(this))
			.show();
		}
		
		dialog.dismiss();
	}
}
