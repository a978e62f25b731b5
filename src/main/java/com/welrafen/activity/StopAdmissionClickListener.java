/*
 * Dialog button handler for a RegFormSubmitTask. It starts ActivityTempActivity from the form with
 * the registration form as origin, then finishes the form.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The ticket type is closed. Goes back to the details screen through ActivityTempActivity, which refreshes its bottom
 * bar, and finishes the form.
 */
final class StopAdmissionClickListener implements DialogInterface.OnClickListener {
    private RegFormSubmitTask task = null;

    StopAdmissionClickListener(final RegFormSubmitTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("come_from", "ActivityRegForm");
        // With CLEAR_TOP, an existing ActivityTempActivity comes forward and the screens above it
        // close, instead of a second instance opening.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(task.context, ActivityTempActivity.class);
        task.regFormActivity.startActivity(nIntent);
        task.regFormActivity.finish();
    }
}
