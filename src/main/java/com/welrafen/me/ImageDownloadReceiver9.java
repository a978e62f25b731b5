package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class ImageDownloadReceiver9 extends BroadcastReceiver {

    private OtherDynamicActivity activity = null;

    ImageDownloadReceiver9(OtherDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Rows are redrawn when a download finishes so the new images appear. This is skipped
        // while the list view is flinging.
        if (intent.getAction().equals("image_download_finish") && 
                activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.listAdapter.notifyDataSetChanged();
        }
    }
}
