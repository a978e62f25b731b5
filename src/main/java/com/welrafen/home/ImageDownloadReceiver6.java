/*
 * Redraws the event list when an image download finishes.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver6 extends BroadcastReceiver {
    private EventActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // On "image_download_finish", notifyDataSetChanged makes getView run again and decode
        // newly stored thumbnails, except while getRefreshState() returns 2.
        if (intent.getAction().equals("image_download_finish")
                && activity.listView.getRefreshState() != 2) {
            activity.eventAdapter.notifyDataSetChanged();
        }
    }

    ImageDownloadReceiver6(EventActivity activity) {
        super();
        this.activity = activity;
    }
}
