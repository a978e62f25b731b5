/*
 * Ticks the order countdown by posting message 1 to countdownHandler while activity.countingDown
 * stays true, so OrderCountdownHandler does the view updates.
 */
package com.welrafen.activity.order;

final class CountdownRunnable implements Runnable {
	
	private OrderDetailActivity activity = null;
	
	CountdownRunnable(OrderDetailActivity dialog) {
		this.activity = dialog;
	}

	@Override
	public final void run() {
		while (activity.countingDown) {
			activity.countdownHandler.sendEmptyMessage(1);
			try {
				// The one-second sleep sets the tick rate; an interrupt is only logged and the
				// loop keeps going.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
