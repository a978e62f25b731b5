/*
 * Handles the source dialog for a new demand picture: the camera branch uses request code 1,
 * LocalGalleryActivity uses request code 2, and the third item only dismisses the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.util.StoragePaths;
import com.welrafen.picture.LocalGalleryActivity;

import java.io.File;

final class PhotoDialogListener implements DialogInterface.OnClickListener {
	
	private AddDemandPictureClickListener host = null;
	
	
	PhotoDialogListener(AddDemandPictureClickListener host) {
		super();
		this.host = host;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (which == 0) // camera
		{
			host.activity.pendingIndex = -1;
			host.activity.pendingPath = "";
			
			// create picture directory
			File cacheDir = new File(StoragePaths.demandInfoDir);
			// The directory must exist before the camera app can write the output file into it.
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to the fixed name image.jpg, so each capture replaces
			// the previous one in that directory.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(StoragePaths.demandInfoDir + "/image.jpg")));
			host.activity.startActivityForResult(intent, 1);
		}
		else if (which == 1) // photo gallery
		{
			host.activity.pendingIndex = -1;
			host.activity.pendingPath = "";
			
			// create picture directory
			File cacheDir = new File(StoragePaths.demandInfoDir);
			if (!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}

			Intent intent = new Intent();
			
			// Limits how many pictures the gallery may return: with 3 entries in pictures, 6 - (3
			// - 1) = 4.
			intent.putExtra("request_counts", 6 - (host.activity.pictures.size() - 1));
			intent.setClass(host.activity, LocalGalleryActivity.class);
			host.activity.startActivityForResult(intent, 2);
		}
		
		dialog.dismiss();
	}

}
