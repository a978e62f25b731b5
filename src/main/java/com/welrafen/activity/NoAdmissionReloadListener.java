/*
 * Reloads the ticket types of the same activity through a new TicketTypeLoadTask when the button
 * of SignupCheckTask's no-admission dialog is pressed.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

import com.welrafen.imagecache.VisibilityFlag;

final class NoAdmissionReloadListener implements DialogInterface.OnClickListener {
    private SignupCheckTask signupTask = null;

    NoAdmissionReloadListener(final SignupCheckTask signupTask) {
        this.signupTask = signupTask;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Nothing starts while a load is running. The flag created here stays disabled until that
        // load's onPostExecute enables it, and a null flag counts as idle.
        if (signupTask.activity.requestFlag == null || signupTask.activity.requestFlag.isEnabled()) {
            signupTask.activity.requestFlag = new VisibilityFlag();
            signupTask.activity.requestFlag.setEnabled(false);
            signupTask.activity.loadTask = new TicketTypeLoadTask(signupTask.activity,
                    signupTask.context, signupTask.activity.sessionInfo, signupTask.activity.groupMember,
                    signupTask.activity.requestFlag);
            signupTask.activity.loadTask.execute(new String[] { signupTask.activityInfo.getActivityId() });
        }
    }
}
