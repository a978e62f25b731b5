/*
 * Starts replacing one existing image from the chosen source. Each source first copies the target
 * image's index and path onto the activity as editIndex and currentImageName and creates
 * supplyInfoDir if it is absent. It then starts the camera with request code 1 or the system image
 * picker with request code 2.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class ImageReplaceSourceListener implements
		DialogInterface.OnClickListener {
	private ImageActionListener parent = null;

	ImageReplaceSourceListener(ImageActionListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// 调用系统摄像头拍照获取图像
			parent.parent.activity.editIndex = parent.parent.index;
			parent.parent.activity.currentImageName = parent.parent.imagePath;
			File parentFile = new File(StoragePaths.supplyInfoDir);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			Intent getCameraImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write its full-size photo to supplyInfoDir/image.jpg
			// instead of returning a thumbnail in the result.
			getCameraImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.supplyInfoDir + "/image.jpg")));
			parent.parent.activity.startActivityForResult(getCameraImageIntent, 1);
			break;

		case 1:
			// 调用手机相册获取
			parent.parent.activity.editIndex = parent.parent.index;
			parent.parent.activity.currentImageName = parent.parent.imagePath;
			File parentFile9 = new File(StoragePaths.supplyInfoDir);
			if (!parentFile9.exists()) {
				parentFile9.mkdirs();
			}
			Intent getLocalImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getLocalImageIntent.setType("image/*");
			parent.parent.activity.startActivityForResult(getLocalImageIntent, 2);
			break;
		}

		// Cancel, choice 2, does nothing but this dismiss.
		dialog.dismiss();
	}
}
