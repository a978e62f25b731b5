/*
 * Dialog click handler for the profile screen's avatar source list: index 0 launches the camera
 * screen and index 1 the local gallery. Each is started with picType PHOTO_AVATAR and actionType
 * NO_UPLOAD, and any other index only dismisses the dialog.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class PerfectInfoAvatarSourceListener implements DialogInterface.OnClickListener {

	private PerfectInfoActivity activity;
	
	PerfectInfoAvatarSourceListener(PerfectInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which == 0){
			Intent intent = new Intent();
			intent.putExtra("picType","PHOTO_AVATAR");
			intent.putExtra("actionType","NO_UPLOAD");
			intent.setClass(activity, TakePhotoActivity.class);
			
			activity.startActivity(intent);
			
		}else if(which == 1){
			
			Intent intent = new Intent();
			intent.putExtra("picType","PHOTO_AVATAR");
			intent.putExtra("actionType","NO_UPLOAD");
			intent.setClass(activity, LocalGalleryActivity.class);
			
			activity.startActivity(intent);
			
		}
		dialog.dismiss();
	}

}
