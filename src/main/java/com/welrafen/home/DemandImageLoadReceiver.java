/*
 * Handles the load_image_finish broadcast that ImageSaveThread2 sends for each saved image. It
 * decodes the saved file from demandInfoDir at the activity's imageWidth by imageHeight, stores
 * the result in imageBitmaps under the target name, and asks the adapter to redraw.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

final class DemandImageLoadReceiver extends BroadcastReceiver {
	
	private PublishDemandInfoActivity activity = null;
	
	DemandImageLoadReceiver(PublishDemandInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("load_image_finish")) {
			String targetName = intent.getStringExtra("target_name");
			activity.imageBitmaps.put(targetName, ImageUtils.decodeCenterCroppedPadded(
					StoragePaths.demandInfoDir + "/" + targetName, activity.imageWidth, activity.imageHeight));
			activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
