/*
 * Handles the photo dialog choice. It makes sure the form storage directory exists, then starts
 * CameraOrGalleryTempActivity for the camera (request code 0, with a fixed temp file name) or the
 * gallery (request code 1). Any other item, such as the third entry, starts nothing.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.data.StoragePaths;

import java.io.File;

final class PhotoPickerDialogListener implements DialogInterface.OnClickListener {
	private PhotoPickerClickListener owner;

	PhotoPickerDialogListener(PhotoPickerClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This runs for every choice, cancel included, so the directory is created even when no
		// photo is taken.
		File dir = new File(StoragePaths.formDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		switch (which) {
		  //拍照
		  case 0: {
			Intent intent = new Intent();
			  
		    intent.putExtra("index", owner.index);
		    // True selects the camera and false selects the gallery; only the camera path sends a
		    // temp file name.
		    intent.putExtra("is_camera_or_gallery", true);
		    // Every camera pick sends this same file name.
		    intent.putExtra("temp_file_name", "temp_img_activity_reg.jpg");
				
		    intent.setClass(owner.activity, CameraOrGalleryTempActivity.class);
			owner.activity.startActivityForResult(intent, 0);
				 
			//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
			if (owner.activity.selectedIndex == owner.index) {
			    owner.activity.searchLayoutY();
		    }
			break;
		  }
		  //相册
		  case 1: {
			Intent intent = new Intent();
			  
			intent.putExtra("index", owner.index);
			intent.putExtra("is_camera_or_gallery", false);
			intent.setClass(owner.activity, CameraOrGalleryTempActivity.class);
					
			// Request code 1 is the gallery path and 0 is the camera path.
			owner.activity.startActivityForResult(intent, 1);
			
			//如果正在编辑的事件和点击事件是同一个时则传递layoutY参数
			if (owner.activity.selectedIndex == owner.index) {
			    owner.activity.searchLayoutY();
		    }
			break;	
		  }
		  default:
			  break;
		}
	}
}
