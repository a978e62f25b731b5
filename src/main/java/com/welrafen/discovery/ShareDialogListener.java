/*
 * Shares the event through the activity's imageLoader. Both share calls get the same arguments: a
 * link built from groupId and activityId with from_share=Y, the event title, pictureUrl, the local
 * path of the cached poster under StoragePaths.picturesDir, and a drawable id.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

/**
 * Share dialog items: index 0 calls shareToFriend, index 1 calls shareToTimeline, and any other
 * index only closes the dialog.
 */
final class ShareDialogListener implements DialogInterface.OnClickListener {
	private EventDetails01Activity activity;

	ShareDialogListener(EventDetails01Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// groupId, title, pictureUrl and logoUrl are filled by EventDetailsLoadTask, so a share
		// before it succeeds uses whatever the activity held earlier.
		if (which == 0) {
			this.activity.imageLoader.shareToFriend(this.activity, "http://app.example/webapp/"
					+ "activity_details/" + this.activity.groupId + "?id=" + this.activity.activityId
					+ "&from_share=Y", this.activity.title, this.activity.pictureUrl,
					StoragePaths.picturesDir + this.activity.logoUrl, R.drawable.selector_bottom_left_84);
		} else if (which == 1) {
			this.activity.imageLoader.shareToTimeline(this.activity, "http://app.example/webapp/"
					+ "activity_details/" + this.activity.groupId + "?id=" + this.activity.activityId
					+ "&from_share=Y", this.activity.title, this.activity.pictureUrl,
					StoragePaths.picturesDir + this.activity.logoUrl, R.drawable.selector_bottom_left_84);
		}
		dialog.dismiss();
	}

}
