/*
 * When the button of SignupCheckTask's no-auth dialog is pressed, opens ActivityTempActivity
 * marked as coming from TicketType and closes the ticket type screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class NotAuthDialogListener implements DialogInterface.OnClickListener {
    private SignupCheckTask signupTask = null;

    NotAuthDialogListener(final SignupCheckTask signupTask) {
        this.signupTask = signupTask;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("come_from", "TicketType");
        // CLEAR_TOP brings back an ActivityTempActivity already in the task instead of stacking a
        // new one.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(signupTask.context, ActivityTempActivity.class);
        signupTask.activity.startActivity(nIntent);
        signupTask.activity.finish();
    }
}
