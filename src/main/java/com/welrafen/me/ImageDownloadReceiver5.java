/*
 * Refreshes MyEventActivity's list when an "image_download_finish" broadcast arrives, so rows pick
 * up newly downloaded thumbnails.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver5 extends BroadcastReceiver {

    private MyEventActivity activity;

    ImageDownloadReceiver5(MyEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent with no action makes getAction return null, and this comparison then throws.
        if (intent.getAction().equals("image_download_finish")) {
            // Skipped while the list is flinging.
            if (activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                activity.listAdapter.notifyDataSetChanged();
            }
        }
    }

}
