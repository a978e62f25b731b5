package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

final class DiscoveryFragmentUnreadReceiver extends BroadcastReceiver {
    private DiscoveryFragment fragment = null;

    DiscoveryFragmentUnreadReceiver(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("unread_count_message")) {
            if ((MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount) > 0) {
                int unreadCount = MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount;
                fragment.unreadTotalView.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
                fragment.unreadTotalView.setVisibility(View.VISIBLE);
            } else {
                fragment.unreadTotalView.setVisibility(View.GONE);
                fragment.unreadTotalView.setText("");
            }
        } else if (intent.getAction().equals("unread_count_event") && MyPushMessageReceiver.unbindCount > 0) {
            int unreadCount = MyPushMessageReceiver.unbindCount;
            
            fragment.unreadEventView.setText(unreadCount > 99 ? "99+" : ("" + unreadCount));
            fragment.unreadEventView.setVisibility(View.VISIBLE);
        }
    }
}
