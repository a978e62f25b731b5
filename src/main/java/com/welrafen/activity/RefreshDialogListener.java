/*
 * Reloads the activity details from a dialog button, working on the activity passed in at
 * construction.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import com.welrafen.imagecache.VisibilityFlag;

final class RefreshDialogListener implements DialogInterface.OnClickListener {

    private ActivityDetailsActivity activity;

    RefreshDialogListener(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Once a reload starts, the flag is a new disabled one, so further presses or triggers do
        // nothing until the flag is enabled elsewhere; a null flag also blocks the reload.
        if (activity.settings != null && activity.settings.isEnabled()) {

            activity.settings = new VisibilityFlag();
            activity.settings.setEnabled(false);
            activity.detailsTask = new ActivityDetailsTask(activity, activity, activity.account,
                                                           activity.settings, "ActivityDeleted");
            activity.detailsTask.execute(new String[]{activity.activityId});
        }
    }
}
