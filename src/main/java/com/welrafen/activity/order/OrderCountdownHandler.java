/*
 * Drives OrderDetailActivity's screen: message 1 advances the payment countdown one second, and
 * message 2 shows the freshly loaded order detail.
 */
package com.welrafen.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrafen.R;

final class OrderCountdownHandler extends Handler {
	
	private OrderDetailActivity activity = null;
	
	OrderCountdownHandler(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// lastWaitSeconds is a static field, so the remaining count is shared by all
			// OrderDetailActivity instances.
			OrderDetailActivity.lastWaitSeconds--;
			if (OrderDetailActivity.lastWaitSeconds <= 0) {
				activity.cancelOrderView.setVisibility(View.GONE);
				activity.countdownLayout.setVisibility(View.GONE);
				activity.statusView.setText(activity.context.getString(R.string.order_status_timeout));
				activity.showExpiredDialog();
				OrderDetailActivity.stopCountdown(activity, false);
			} else {
				// Example: 125 seconds left gives minute 2 and second 5, which fill the
				// order_countdown_text format.
				int minute = OrderDetailActivity.lastWaitSeconds / 60;
				int second = OrderDetailActivity.lastWaitSeconds % 60;
				activity.countdownView.setText(String.format(
						activity.context.getString(R.string.order_countdown_text),
						minute,
						second));
			}
			break;
		case 2:
			OrderDetailActivity.showOrderDetail(activity);
			break;
		default:
			break;
		}
	}
}
