/*
 * Refreshes a BosumCourseActivity list when an image download finishes. It reacts only to the
 * "image_download_finish" action and skips the refresh while the list is flinging.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver3 extends BroadcastReceiver {
	private BosumCourseActivity activity = null;
	
	ImageDownloadReceiver3(final BosumCourseActivity activity) {
		this.activity = activity;
	}
	
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast that arrives during a fling causes no refresh by itself; the adapter updates
		// only on a broadcast received while the list is not flinging.
		if(action.equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
