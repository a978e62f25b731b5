/*
 * Relaunches the camera or a system image picker to replace one existing image. Before starting
 * the activity for a result, it stores the clicked cell's position and path in the activity.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class ReplaceImageSourceListener implements DialogInterface.OnClickListener {
	
	private ImageActionListener2 owner = null;
	
	ReplaceImageSourceListener(ImageActionListener2 listener) {
		this.owner = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The cell data is reached through two owner hops, from ImageActionListener2 to
			// DemandImageClickListener.
			owner.owner.activity.editIndex = owner.owner.position;
			owner.owner.activity.currentImageName = owner.owner.path;
			
			File fd = new File(StoragePaths.demandInfoDir);
			if (!fd.exists()) {
				fd.mkdirs();
			}
			
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
					(StoragePaths.demandInfoDir + "/image.jpg")));
			owner.owner.activity.startActivityForResult(intent, 1);
		}
		else if (which == 1) {
			owner.owner.activity.editIndex = owner.owner.position;
			owner.owner.activity.currentImageName = owner.owner.path;
			
			File fd = new File(StoragePaths.demandInfoDir);
			if (!fd.exists()) {
				fd.mkdirs();
			}
			
			// Replacement uses the system GET_CONTENT picker for a single image instead of
			// LocalGalleryActivity, but keeps request code 2 like the add flow.
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			owner.owner.activity.startActivityForResult(intent, 2);
		}
		
		dialog.dismiss();
	}

}
