package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventImageDownloadReceiver extends BroadcastReceiver {
    private EventBaseActivity activity = null;

    EventImageDownloadReceiver(EventBaseActivity activity) {
        this.activity = activity;
    }
    
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("image_download_finish") && activity.listView.getScrollState() != 2) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
