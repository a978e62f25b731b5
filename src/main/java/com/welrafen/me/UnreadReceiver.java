/*
 * Hides MeetDakaActivity's unread dot when it receives the "unread_refresh_complete" action; other
 * actions are ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class UnreadReceiver extends BroadcastReceiver {
    private MeetDakaActivity activity;

    UnreadReceiver(MeetDakaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("unread_refresh_complete")) {
            activity.unreadDot.setVisibility(View.GONE);
        }
    }

}
