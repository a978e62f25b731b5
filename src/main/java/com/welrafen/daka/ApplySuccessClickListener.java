/*
 * Closes the applying activity after the success dialog's button is pressed: it sets RESULT_OK on
 * the task's activity and then finishes it.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.DialogInterface;

import com.welrafen.R;

final class ApplySuccessClickListener implements DialogInterface.OnClickListener {
    private DaKaApplySubmitTask applyTask;

    ApplySuccessClickListener(DaKaApplySubmitTask applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.out.println("+++确定 --> Click+++");

        applyTask.activity.setResult(Activity.RESULT_OK);
        applyTask.activity.finish();
        // Called after finish so the slide animations apply to this exit.
        applyTask.activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }
}
