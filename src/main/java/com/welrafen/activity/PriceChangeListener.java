/*
 * Dialog handler that stores the accepted price on the confirm screen's ticket. It then starts a
 * new ConfirmOrderTask with the same context, user, activity item and form fields.
 */
package com.welrafen.activity;

import android.content.DialogInterface;

/**
 * The user accepts the ticket's new price: the ticket takes it and the registration is posted
 * again for the same activity.
 */
final class PriceChangeListener implements DialogInterface.OnClickListener {
    private ConfirmOrderTask task = null;
    private String newPrice = null;

    PriceChangeListener(final ConfirmOrderTask task, final String newPrice) {
        this.task = task;
        this.newPrice = newPrice;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TicketBuyConfirmActivity activity = task.activity;
        activity.ticket.setAdmissionPrice(newPrice);
        // The new task replaces submitTask on the screen, so the screen holds the resubmission
        // that carries the updated price, not the finished one.
        activity.submitTask = new ConfirmOrderTask(activity, task.context, activity.user, task.activityItem, activity.ticket, task.fields);
        activity.submitTask.execute(new String[] { task.activityItem.getActivityId() });
    }
}
