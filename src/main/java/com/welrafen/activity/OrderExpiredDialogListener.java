/*
 * Reloads the activity details once the order-expired dialog is dismissed with its button, using
 * the activity held by the OrderExpiredHandler that opened the dialog.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import com.welrafen.imagecache.VisibilityFlag;

final class OrderExpiredDialogListener implements DialogInterface.OnClickListener {

    private OrderExpiredHandler handler;

    OrderExpiredDialogListener(OrderExpiredHandler handler) {

        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Runs only while the flag is present and enabled; replacing it with a disabled flag means
        // repeated clicks start at most one task until the flag is enabled again.
        if (handler.activity.settings != null && handler.activity.settings.isEnabled()) {

            handler.activity.settings = new VisibilityFlag();
            handler.activity.settings.setEnabled(false); 
            handler.activity.detailsTask = new ActivityDetailsTask(handler.activity, handler.activity, handler.activity.account,
                                                                   handler.activity.settings, "ActivityDeleted");
            handler.activity.detailsTask.execute(new String[]{handler.activity.activityId});
        }
    }
}
