/*
 * Dialog button handler for a ConfirmOrderTask. It starts ActivityTempActivity, tagged as coming
 * from ticket confirmation, then closes the confirm screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The organiser changed the activity. Goes back to the details screen through ActivityTempActivity, which refreshes its bottom bar,
 * and finishes the confirm screen.
 */
final class SignupChangedListener implements DialogInterface.OnClickListener {
    private ConfirmOrderTask task = null;

    SignupChangedListener(final ConfirmOrderTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent nIntent = new Intent();
        nIntent.putExtra("come_from", "TicketBuyConfirm");
        // CLEAR_TOP reuses an ActivityTempActivity already in the task and closes the screens
        // above it, so no duplicate is stacked.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.setClass(task.context, ActivityTempActivity.class);
        task.activity.startActivity(nIntent);
        task.activity.finish();
    }
}
