/*
 * Opens EventJoinMemberActivity when the avatar strip overlay is tapped. It passes the event id,
 * the registration count text and the current group id, all read from the activity through the
 * EventDetailsLoadTask that created this listener.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

final class JoinMemberClickListener implements android.view.View.OnClickListener {
    private EventDetailsLoadTask parent;

    JoinMemberClickListener(final EventDetailsLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent();
        intent.putExtra("activity_id", this.parent.activity.activityId);
        intent.putExtra("activity_reg_count", this.parent.activity.regCount);
        intent.putExtra("current_group_id", this.parent.activity.currentGroupId);
        intent.setClass(this.parent.activity, EventJoinMemberActivity.class);
        this.parent.activity.startActivity(intent);
    }
}
