/*
 * Drives a payment countdown: each message carries the remaining time in what and a VisibilityFlag
 * in obj. While the flag is enabled, the value is stored on the ticket and shown, formatted as
 * minutes and seconds, after the "left" string; at zero the order-expired dialog opens.
 */
package com.welrafen.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import com.welrafen.R;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.playplus.DateUtils;

final class OrderExpiredHandler extends Handler {

    ActivityDetailsActivity activity;

    OrderExpiredHandler(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);
        // A null or disabled flag turns the message into a no-op, so a countdown tied to a
        // disabled flag stops touching the views.
        final VisibilityFlag flag = (VisibilityFlag)msg.obj;
        if (flag != null && flag.isEnabled()) {

            // what+"" gives the decimal string, e.g. 125 becomes "125".
            activity.ticket.setWaitPaySecond(msg.what+"");
            activity.rightText.setText(activity.getResources().getString(R.string.left) + DateUtils.formatMinutesSeconds(msg.what));
            // Only exactly zero opens the dialog; any other value only updates the text.
            if (msg.what == 0) {

                new AlertDialog.Builder(activity).setTitle("订单已失效").setMessage("由于你在30分钟内仍未支付，为你锁定的门票已失效，请重新购买")
                                                                                 .setPositiveButton("知道了", new OrderExpiredDialogListener(this))
                                                                                 .show();
            }
        }
    }
}
