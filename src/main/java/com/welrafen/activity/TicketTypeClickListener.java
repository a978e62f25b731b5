/*
 * Handles the OK button of the expired-activity dialog from RegFormSubmitTask: it opens
 * ActivityTempActivity with come_from set to TicketType, clearing activities above it, then
 * finishes the form activity.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class TicketTypeClickListener implements android.content.DialogInterface.OnClickListener
{

    private RegFormSubmitTask parent;

    TicketTypeClickListener(RegFormSubmitTask task)
    {
        parent = task;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.putExtra("come_from", "TicketType");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(parent.context, ActivityTempActivity.class);
        parent.regFormActivity.startActivity(intent);
        parent.regFormActivity.finish();
    }
}
