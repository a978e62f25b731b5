/*
 * Listens for broadcasts on behalf of GroupDemandInfoActivity and redraws its demand list whenever
 * an image download finishes.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the demand list when an image download finishes, so new pictures show.
 */
final class DemandImageDownloadReceiver extends BroadcastReceiver {
	private final GroupDemandInfoActivity activity;

	DemandImageDownloadReceiver(GroupDemandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored. The null check covers a broadcast that arrives before the
		// activity has created its adapter.
		if ("image_download_finish".equals(intent.getAction()) && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
