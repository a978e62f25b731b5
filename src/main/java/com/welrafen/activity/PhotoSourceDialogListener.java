/*
 * Handles the choice made in the photo source dialog. It first makes sure formDir exists. It then
 * launches either the camera, writing to a fixed temp file under formDir with request code 0, or
 * an image picker with request code 1. The third item does nothing. After a launch, the column bar
 * is refreshed if the pending row is the selected one.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrafen.data.StoragePaths;

import java.io.File;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private PhotoPickClickListener parent = null;
	
	PhotoSourceDialogListener(PhotoPickClickListener parent) {
		super();
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File rootDir = new File(StoragePaths.formDir);
		// mkdirs also creates missing parent folders, so the camera output path below can be
		// written.
		if (!rootDir.exists()) rootDir.mkdirs();
		
		switch (which) {
		case 0: {
			Intent intent = new Intent();
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(new File(StoragePaths.formDir + "/temp_img_activity_reg.jpg")));
			// Request codes 0 and 1 let the activity's result callback tell camera results from
			// gallery results.
			parent.activity.startActivityForResult(intent, 0);
			if (parent.activity.selectedRow == parent.index) parent.activity.updateColumnBar();
		}	break;
		case 1: {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.GET_CONTENT");  
			intent.setType("image/*");
			parent.activity.startActivityForResult(intent, 1);
			if (parent.activity.selectedRow == parent.index) parent.activity.updateColumnBar();
		}	break;
		default:
			break;
		}
	}
}
