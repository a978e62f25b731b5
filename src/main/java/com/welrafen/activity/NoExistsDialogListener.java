/*
 * When the button of SignupCheckTask's activity-not-found dialog is pressed, opens
 * ActivityDetailsActivity with what_to_do set to ActivityNoExists and closes the ticket type
 * screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class NoExistsDialogListener implements DialogInterface.OnClickListener {
    private SignupCheckTask signupTask = null;

    NoExistsDialogListener(final SignupCheckTask signupTask) {
        this.signupTask = signupTask;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("what_to_do", "ActivityNoExists");
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(signupTask.context, ActivityDetailsActivity.class);
        // Started from the task's context rather than from the activity. CLEAR_TOP returns to a
        // details screen already in the task.
        signupTask.context.startActivity(nIntent);
        signupTask.activity.finish();
    }
}
