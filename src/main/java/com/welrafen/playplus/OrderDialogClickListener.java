/*
 * Acts on the single button of the order-success dialog, which holds the server's order id.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * On OK, returns order_id to the caller with Activity.RESULT_OK, and finishes
 * ConfirmBookingActivity.
 */
final class OrderDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept only to reach its activity field; the dialog and this listener are created in
     * BookingSubmitTask.onPostExecute.
     */
    private BookingSubmitTask task;

    private final String orderId;

    OrderDialogClickListener(BookingSubmitTask task, String orderId) {
        this.task = task;
        this.orderId = orderId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);

        // setResult has to run before finish, or the caller does not receive the intent.
        task.activity.setResult(Activity.RESULT_OK, intent);
        task.activity.finish();
    }
}
