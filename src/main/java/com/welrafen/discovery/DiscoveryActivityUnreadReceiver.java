package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

final class DiscoveryActivityUnreadReceiver extends BroadcastReceiver {
    private DiscoveryActivity activity = null;

    DiscoveryActivityUnreadReceiver(DiscoveryActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("unread_count_message")) {
            if ((MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount) > 0) {
                int unreadCount = MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount;
                activity.unreadTotalView.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
                activity.unreadTotalView.setVisibility(View.VISIBLE);
            } else {
                activity.unreadTotalView.setVisibility(View.GONE);
                activity.unreadTotalView.setText("");
            }
        } else if (intent.getAction().equals("unread_count_event")) {
            if (MyPushMessageReceiver.unbindCount > 0) {
                int unreadCount = MyPushMessageReceiver.unbindCount;
                
                activity.unreadEventView.setText(unreadCount > 99 ? "99+" : ("" + unreadCount));
                activity.unreadEventView.setVisibility(View.VISIBLE);
            } else {
                activity.unreadEventView.setVisibility(View.GONE);
                activity.unreadEventView.setText("");
            }
        }
    }
}
