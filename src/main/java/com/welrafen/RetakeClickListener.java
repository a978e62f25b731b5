package com.welrafen;

import android.content.Intent;
import android.view.View;

/**
 * Retake on the avatar preview: opens the source the picture came from ("method" camera or local)
 * again for the same picture type and upload action, and closes the preview.
 */
final class RetakeClickListener implements View.OnClickListener {

	private PhotoPreviewActivity activity;

	RetakeClickListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("picType", activity.getIntent().getStringExtra("picType"));
		intent.putExtra("actionType", "UPLOAD");
		if ("local".equals(activity.getIntent().getStringExtra("method"))) {
			intent.setClass(activity, LocalGalleryActivity.class);
		} else {
			intent.setClass(activity, TakePhotoActivity.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
