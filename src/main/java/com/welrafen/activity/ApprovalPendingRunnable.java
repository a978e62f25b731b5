/*
 * Shows a one-button dialog saying registration opens once the membership application is approved;
 * the button hands off to ApprovalDialogListener, which reloads the details.
 */
package com.welrafen.activity;

import android.app.AlertDialog;

final class ApprovalPendingRunnable implements Runnable {

    /**
     * Package-visible so ApprovalDialogListener can read it through this runnable.
     */
    ActivityDetailsActivity activity;

    ApprovalPendingRunnable(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        new AlertDialog.Builder(activity).setTitle("审核通过后即可报名")
                                         .setMessage("您的入会申请通过后即可报名")
                                         .setPositiveButton("知道了", new ApprovalDialogListener(this))
                                         .show();
    }
}
