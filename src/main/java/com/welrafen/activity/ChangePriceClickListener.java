/*
 * Dialog button handler for a RegFormSubmitTask. It only finishes the task's form screen and
 * builds no intent, so the screen beneath it comes back as it was.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

/**
 * The ticket's price has changed: closes the form, back to the ticket type screen, where the
 * user picks the ticket again at its new price.
 */
final class ChangePriceClickListener implements DialogInterface.OnClickListener {
    private RegFormSubmitTask task = null;

    ChangePriceClickListener(final RegFormSubmitTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        task.regFormActivity.finish();
    }
}
