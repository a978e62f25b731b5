/*
 * Opens EventDetails01Activity for the tapped item. It passes the item's activity id, not its own
 * id, as the "id" extra, and an empty string as server_time.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.model.DynamicItem;

final class EventClickListener implements View.OnClickListener {

    private MyDynamicActivity activity;
    private DynamicItem item = null;

    public EventClickListener(MyDynamicActivity activity, DynamicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", item.getActivityId());
        intent.putExtra("server_time", "");
        intent.setClass(activity, EventDetails01Activity.class);
        activity.startActivity(intent);
    }

}
