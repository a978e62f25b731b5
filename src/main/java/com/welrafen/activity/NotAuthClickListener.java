/*
 * Dialog button handler for a RegFormSubmitTask. It starts ActivityTempActivity with the
 * registration form named as the origin, then closes the form screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The user is not yet approved by the group. Goes back to the details screen through ActivityTempActivity, which refreshes its bottom
 * bar, and finishes the form.
 */
final class NotAuthClickListener implements DialogInterface.OnClickListener {
    private RegFormSubmitTask task = null;

    NotAuthClickListener(final RegFormSubmitTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("come_from", "ActivityRegForm");
        // CLEAR_TOP brings back an existing ActivityTempActivity and drops the screens above it,
        // rather than opening another instance.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(task.context, ActivityTempActivity.class);
        task.regFormActivity.startActivity(nIntent);
        task.regFormActivity.finish();
    }
}
