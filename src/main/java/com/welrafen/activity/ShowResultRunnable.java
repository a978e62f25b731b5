/*
 * Runnable that swaps the progress bar for the result and detail panels. It then fills the
 * message, subtitle and ticket button from the activity's verifyFlag.
 */
package com.welrafen.activity;

import android.view.View;

/**
 * Posted by TicketBuyResultActivity 2 s after it opens: the loading panel gives way to the result.
 * With verify_flag "1" the sign-up waits for the organiser's check and no ticket is shown yet;
 * otherwise the ticket is ready.
 */
final class ShowResultRunnable implements Runnable {

    private TicketBuyResultActivity activity;

    ShowResultRunnable(TicketBuyResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.GONE);
        activity.resultLayout.setVisibility(View.VISIBLE);
        activity.detailLayout.setVisibility(View.VISIBLE);
        // Only the exact string "1" selects the pending branch. For example, null or "0" both fall
        // through to the success texts and show the view-ticket button.
        if (activity.verifyFlag != null && activity.verifyFlag.equals("1")) {
            activity.messageView.setText("报名已提交");
            activity.subtitleView.setText("请等待主办方审核");
            activity.viewTicketButton.setVisibility(View.GONE);
        } else {
            activity.messageView.setText("报名成功");
            activity.subtitleView.setText("");
            activity.viewTicketButton.setVisibility(View.VISIBLE);
        }
    }
}
