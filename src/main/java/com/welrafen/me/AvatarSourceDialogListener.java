/*
 * Handles a tap in the avatar source dialog. Either choice opens a screen with the same picType
 * and actionType extras, a camera screen or a local gallery screen, and the dialog is then
 * dismissed.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.welrafen.LocalGalleryActivity;
import com.welrafen.TakePhotoActivity;

final class AvatarSourceDialogListener implements OnClickListener {

	private EditInfoActivity activity;
	
	AvatarSourceDialogListener(EditInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Item 0 opens the camera screen and item 1 the gallery; any other index starts nothing
		// but still dismisses the dialog.
		if (which == 0) {
			Intent intent = new Intent();
			intent.putExtra("picType", "PHOTO_AVATAR");
			intent.putExtra("actionType", "UPLOAD");
			intent.setClass(activity, TakePhotoActivity.class);
			activity.startActivity(intent);
		} else if (which == 1) {
			Intent intent = new Intent();
			intent.putExtra("picType", "PHOTO_AVATAR");
			intent.putExtra("actionType", "UPLOAD");
			intent.setClass(activity, LocalGalleryActivity.class);
			activity.startActivity(intent);
		}
		dialog.dismiss();
	}
	
}
