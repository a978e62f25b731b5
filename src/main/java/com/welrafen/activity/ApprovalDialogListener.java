/*
 * Reloads the activity details when the approval-pending dialog's button is pressed, reaching the
 * activity through the owning ApprovalPendingRunnable.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import com.welrafen.imagecache.VisibilityFlag;

final class ApprovalDialogListener implements DialogInterface.OnClickListener {

    private ApprovalPendingRunnable owner;

    ApprovalDialogListener(ApprovalPendingRunnable owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The same check-then-replace as the other reload paths: it runs only while the flag is
        // present and enabled, and the new disabled flag stops further presses from starting a
        // second task.
        if (owner.activity.settings != null && owner.activity.settings.isEnabled()) {

            owner.activity.settings = new VisibilityFlag();
            owner.activity.settings.setEnabled(false); 
            owner.activity.detailsTask = new ActivityDetailsTask(owner.activity, owner.activity, owner.activity.account,
                                                                 owner.activity.settings, "ActivityDeleted");
            owner.activity.detailsTask.execute(new String[]{owner.activity.activityId});
        }
    }
}
