/*
 * Dialog button handler for a ConfirmOrderTask. It reads the task's context and screen to send the
 * user to the activity details screen, then closes the confirm screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The activity no longer exists: sends the user to ActivityDetailsActivity with what_to_do
 * "ActivityNoExists", clearing activities above it, and finishes the confirm screen.
 */
final class ActivityMissingListener implements DialogInterface.OnClickListener {
    private ConfirmOrderTask task = null;

    ActivityMissingListener(final ConfirmOrderTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("what_to_do", "ActivityNoExists");
        // FLAG_ACTIVITY_CLEAR_TOP reuses a details screen already in the task and closes whatever
        // sits above it, instead of stacking a second copy.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(task.context, ActivityDetailsActivity.class);
        task.context.startActivity(nIntent);
        task.activity.finish();
    }
}
