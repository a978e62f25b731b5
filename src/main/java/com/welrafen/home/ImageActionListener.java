/*
 * Handles the image action menu: choice 0 removes the image at the parent's index and refreshes
 * the grid, choice 1 opens a camera/album/cancel menu handled by ImageReplaceSourceListener, and
 * every choice dismisses the dialog.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ImageActionListener implements DialogInterface.OnClickListener {
	final ImageActionClickListener parent;

	ImageActionListener(ImageActionClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			parent.activity.imagePaths.remove(parent.index);
			parent.activity.imageAdapter.notifyDataSetChanged();
			break;

		case 1:
			new AlertDialog.Builder(parent.activity).setTitle("选择图片").setItems(
					new String[] { "拍照", "手机相册", "取消" },
					new ImageReplaceSourceListener(this)).show();
			break;
		}

		dialog.dismiss();
	}
}
