/*
 * Updates the EventActivity's empty-list view when a group is joined.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.welrafen.R;

final class GroupJoinedReceiver extends BroadcastReceiver {
    private EventActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // On "new_group_joined" the empty text becomes a fixed message, loses its click listener
        // and is disabled, and the empty image is replaced.
        if (intent.getAction().equals("new_group_joined")) {
            activity.emptyText.setText("还没有活动哦");
            activity.emptyText.setOnClickListener(null);
            activity.emptyText.setEnabled(false);
            activity.emptyImage.setImageResource(R.drawable.image_empty_view_144);
        }
    }

    GroupJoinedReceiver(EventActivity activity) {
        super();
        this.activity = activity;
    }
}
