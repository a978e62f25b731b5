/*
 * Handles the choice made in the avatar source dialog. Item 0 opens the camera screen and item 1
 * opens the local gallery, and both are told by extras that the picture is an avatar to upload.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrafen.LocalGalleryActivity;
import com.welrafen.TakePhotoActivity;

final class AvatarSourceListener implements DialogInterface.OnClickListener {
	private EditInfoActivity activity = null;

	AvatarSourceListener(EditInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which==0) {
			//拍照
			Intent intent_take = new Intent();
			intent_take.putExtra("picType", "PHOTO_AVATAR");
			intent_take.putExtra("actionType", "UPLOAD");
			intent_take.setClass(activity, TakePhotoActivity.class);
			activity.startActivity(intent_take);
		}else if(which==1) {
			//本地相册
			Intent intent_gallery = new Intent();
			intent_gallery.putExtra("picType", "PHOTO_AVATAR");
			intent_gallery.putExtra("actionType", "UPLOAD");
			intent_gallery.setClass(activity, LocalGalleryActivity.class);
			activity.startActivity(intent_gallery);
		}
		// Any other index starts nothing, and the dialog is closed in every case.
		dialog.dismiss();
	}
}
