/*
 * Starts a photo pick for one form row. It records the row index in the activity's pendingIndex,
 * then shows a dialog whose choices are handled by PhotoSourceDialogListener.
 */
package com.welrafen.activity;

import android.app.AlertDialog;
import android.view.View;

final class PhotoPickClickListener implements View.OnClickListener {
	ActivityRegFormActivity activity = null;
	int index = -1;
	
	public PhotoPickClickListener(ActivityRegFormActivity activity, int index) {
		super();
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		activity.pendingIndex = index;
		// Item order matters: position 0 is the camera, 1 is the gallery and anything else is
		// cancel.
		new AlertDialog.Builder(activity).
			setItems(new String[]{"拍照", "相册", "取消"}, new PhotoSourceDialogListener(this)).
			show();
	}
}
