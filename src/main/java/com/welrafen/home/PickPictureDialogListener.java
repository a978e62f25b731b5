/*
 * Handles the source dialog for adding grid pictures: the camera branch requests one photo with
 * request code 1, the gallery branch opens LocalGalleryActivity with request code 2, and the third
 * item only dismisses.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;
import com.welrafen.picture.LocalGalleryActivity;

import java.io.File;

final class PickPictureDialogListener implements DialogInterface.OnClickListener {
	
	private AddPictureClickListener parent = null;
	
	
	PickPictureDialogListener(AddPictureClickListener parent) {
		super();
		this.parent = parent;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (which == 0) // camera
		{
			// Stores -1 and an empty name in the same fields that PictureSourceDialogListener
			// fills with the tapped picture's index and path.
			parent.activity.editIndex = -1;
			parent.activity.currentImageName = "";
			
			// create picture directory
			File cacheDir = new File(StoragePaths.personalDynamicDir);
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full photo to image.jpg in personalDynamicDir, replacing
			// any earlier capture of that name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(StoragePaths.personalDynamicDir + "/image.jpg")));
			parent.activity.startActivityForResult(intent, 1);
		}
		else if (which == 1) // photo gallery
		{
			parent.activity.editIndex = -1;
			parent.activity.currentImageName = "";
			
			// create picture directory
			File cacheDir = new File(StoragePaths.personalDynamicDir);
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}

			Intent intent = new Intent();
			
			// The gallery may return up to 6 - (size - 1) pictures; with 2 entries in imagePaths
			// that is 5.
			intent.putExtra("request_counts", 6 - (parent.activity.imagePaths.size() - 1));
			intent.setClass(parent.activity, LocalGalleryActivity.class);
			parent.activity.startActivityForResult(intent, 2);
		}
		
		dialog.dismiss();
	}

}
