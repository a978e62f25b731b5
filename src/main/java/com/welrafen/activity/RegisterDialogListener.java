/*
 * Reloads the activity details when the registration-denied dialog's button is pressed, reaching
 * the activity through the owning RegisterCheckRunnable.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import com.welrafen.imagecache.VisibilityFlag;

final class RegisterDialogListener implements DialogInterface.OnClickListener {

    private RegisterCheckRunnable owner;

    RegisterDialogListener(RegisterCheckRunnable owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Reloads only while the flag is present and enabled; the swapped-in disabled flag makes
        // later presses skip until it is enabled again.
        if (owner.activity.settings != null && owner.activity.settings.isEnabled()) {

            owner.activity.settings = new VisibilityFlag();
            owner.activity.settings.setEnabled(false); 
            owner.activity.detailsTask = new ActivityDetailsTask(owner.activity, owner.activity, owner.activity.account,
                                                                 owner.activity.settings, "ActivityDeleted");
            owner.activity.detailsTask.execute(new String[]{owner.activity.activityId});
        }
    }
}
