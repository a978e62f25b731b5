/*
 * Handles the OK button of the dialog shown when a registration reply says the activity no longer
 * exists: it opens ActivityDetailsActivity with what_to_do set to ActivityNoExists, clearing
 * activities above it, then finishes the form screen.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class NoExistsClickListener implements android.content.DialogInterface.OnClickListener
{

    private RegFormSubmitTask parent;

    NoExistsClickListener(RegFormSubmitTask task)
    {
        parent = task;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.putExtra("what_to_do", "ActivityNoExists");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(parent.context, ActivityDetailsActivity.class);
        parent.context.startActivity(intent);
        parent.regFormActivity.finish();
    }
}
