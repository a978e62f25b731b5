/*
 * Starts the camera or the album picker to add new images to a demand post. It first marks the
 * activity as adding rather than replacing and makes sure demandInfoDir exists.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;
import com.welrafen.picture.LocalGalleryActivity;

import java.io.File;

final class PickImageSourceListener implements DialogInterface.OnClickListener {
	
	private PickImageClickListener owner = null;
	
	PickImageSourceListener(PickImageClickListener listener) {
		this.owner = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// 从相机获取图片
			owner.activity.editIndex = -1;
			owner.activity.currentImageName = "";
			
			File fd = new File(StoragePaths.demandInfoDir);
			if (!fd.exists()) {
				fd.mkdirs();
			}
			
			// The camera writes its image to demandInfoDir/image.jpg, and request code 1 is shared
			// with the replace flow.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
					(StoragePaths.demandInfoDir + "/image.jpg")));
			owner.activity.startActivityForResult(intent, 1);
		}
		else if (which == 1) {
			// 从手机相册获取图片
			owner.activity.editIndex = -1;
			owner.activity.currentImageName = "";
			
			File fd = new File(StoragePaths.demandInfoDir);
			if (!fd.exists()) {
				fd.mkdirs();
			}

            Intent intent = new Intent();
            // This is the number of remaining slots. imagePaths ends with the add-button entry, so
            // size 3 means 2 images and 6 - 2 = 4 more may be picked.
            int counts = 6 - (owner.activity.imagePaths.size() - 1);
			intent.putExtra("request_counts", counts);
			intent.setClass(owner.activity, LocalGalleryActivity.class);
			owner.activity.startActivityForResult(intent, 2);
		}
		
		dialog.dismiss();
	}
}
