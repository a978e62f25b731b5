/*
 * Runnable that reads the screen from the ConfirmOrderTask's context, lowers its window alpha and
 * turns on dimming behind the window.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Posted by ConfirmOrderTask 300 ms after the pay popup is shown: dims the confirm screen behind
 * it, as WindowAlphaRunnable does for the details screen.
 */
final class PayRunnable implements Runnable {

    private ConfirmOrderTask task;

    PayRunnable(ConfirmOrderTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // task.context must be an Activity, or this cast throws ClassCastException; the change to
        // lp takes effect only once it is passed to setAttributes below.
        WindowManager.LayoutParams lp = ((Activity) task.context).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) task.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) task.context).getWindow().setAttributes(lp);
    }
}
