/*
 * Handles the reg-form-changed dialog: it returns RESULT_OK with an UpdateRegForm intent carrying
 * the form activity's hasRegForm and regFormsCopy, which RegFormSubmitTask set to false and null
 * just before showing the dialog, then finishes.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class UpdateRegFormClickListener implements android.content.DialogInterface.OnClickListener
{

    private RegFormSubmitTask parent;

    UpdateRegFormClickListener(RegFormSubmitTask task)
    {
        parent = task;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setAction("UpdateRegForm");
        intent.putExtra("has_reg_form", parent.regFormActivity.hasRegForm);
        intent.putExtra("reg_forms", parent.regFormActivity.regFormsCopy);
        parent.regFormActivity.setResult(Activity.RESULT_OK, intent);
        parent.regFormActivity.finish();
    }
}
