/*
 * Handles the source dialog for replacing one grid picture. It stores the picture's index and path
 * on the activity, then starts a camera capture with request code 1 or a system image picker with
 * request code 2; the third item only dismisses.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class PictureSourceDialogListener implements DialogInterface.OnClickListener {
	
	private PictureItemDialogListener parent = null;
	
	
	PictureSourceDialogListener(PictureItemDialogListener parent) {
		super();
		this.parent = parent;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (which == 0) // camera
		{
			// These are the same fields that PickPictureDialogListener sets to -1 and an empty
			// name when a picture is added.
			parent.holder.activity.editIndex = parent.holder.index;
			parent.holder.activity.currentImageName = parent.holder.picturePath;
			
			// create picture directory
			File cacheDir = new File(StoragePaths.personalDynamicDir);
			// Creates the directory so the camera app has an existing folder for image.jpg.
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(StoragePaths.personalDynamicDir + "/image.jpg")));
			parent.holder.activity.startActivityForResult(intent, 1);
		}
		else if (which == 1) // photo gallery
		{
			parent.holder.activity.editIndex = parent.holder.index;
			parent.holder.activity.currentImageName = parent.holder.picturePath;
			
			// create picture directory
			File cacheDir = new File(StoragePaths.personalDynamicDir);
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}

			// Picks a single image of any type, because one picture replaces one entry.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			parent.holder.activity.startActivityForResult(intent, 2);
		}
		
		dialog.dismiss();
	}

}
