/*
 * Picks a new image for a supply-info post. Both sources set editIndex to -1 and currentImageName
 * to empty, instead of the index and path that ImageReplaceSourceListener stores. Both also create
 * supplyInfoDir if needed. The camera then runs with request code 1, and the app's own
 * LocalGalleryActivity runs with request code 2.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.picture.LocalGalleryActivity;
import com.welrafen.util.StoragePaths;

import java.io.File;

final class PublishImageSourceListener implements
		DialogInterface.OnClickListener {
	private PublishImagePickListener parent = null;

	PublishImageSourceListener(PublishImagePickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// 调用系统摄像头拍照获取图像
			parent.activity.editIndex = -1;
			parent.activity.currentImageName = "";
			File parentFile = new File(StoragePaths.supplyInfoDir);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			Intent getCameraImageIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			getCameraImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(StoragePaths.supplyInfoDir + "/image.jpg")));
			parent.activity.startActivityForResult(getCameraImageIntent, 1);
			break;

		case 1:
			// 调用手机相册获取
			parent.activity.editIndex = -1;
			parent.activity.currentImageName = "";
			File parentFile9 = new File(StoragePaths.supplyInfoDir);
			if (!parentFile9.exists()) {
				parentFile9.mkdirs();
			}
			Intent getLocalImageIntent = new Intent();
			// request_counts is 6 minus (size - 1): with 3 entries in imagePaths it is 6 - 2 = 4,
			// and with 1 entry it is 6.
			getLocalImageIntent.putExtra("request_counts", 6 - (parent.activity.imagePaths.size() - 1));
			getLocalImageIntent.setClass(parent.activity, LocalGalleryActivity.class);
			parent.activity.startActivityForResult(getLocalImageIntent, 2);
			break;
		}

		dialog.dismiss();
	}
}
