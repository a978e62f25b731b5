/*
 * Clicking the attached view sends a "go_to_find_group" broadcast through the EventActivity; the
 * listener holds no state beyond that activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

final class FindGroupClickListener implements View.OnClickListener {
    private EventActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("go_to_find_group");
        activity.sendBroadcast(intent);
    }

    FindGroupClickListener(EventActivity activity) {
        this.activity = activity;
    }
}
