package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;

final class EventImageDownloadReceiver extends BroadcastReceiver {
    private EventBaseActivity activity = null;

    EventImageDownloadReceiver(EventBaseActivity activity) {
        this.activity = activity;
    }
    
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
