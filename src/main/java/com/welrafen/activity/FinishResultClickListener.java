package com.welrafen.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Handler for the is_exceed dialog. It closes the form with RESULT_OK and no data.
 */
final class FinishResultClickListener implements android.content.DialogInterface.OnClickListener
{

    private RegFormSubmitTask parent;

    FinishResultClickListener(RegFormSubmitTask task)
    {
        parent = task;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        parent.regFormActivity.setResult(Activity.RESULT_OK);
        parent.regFormActivity.finish();
    }
}
