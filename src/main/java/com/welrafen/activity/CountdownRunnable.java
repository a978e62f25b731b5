/*
 * Counts down on the thread that runs it, posting one message per second to the activity's
 * timeoutHandler. Each message has what set to the seconds left and obj set to the pending
 * VisibilityFlag.
 */
package com.welrafen.activity;

import android.annotation.SuppressLint;
import android.os.Message;

import com.welrafen.imagecache.VisibilityFlag;

@SuppressLint("HandlerLeak")
final class CountdownRunnable implements Runnable {
	private ActivityDetailsActivity activity;
	private int secondsLeft;
	private boolean stopped;
	private VisibilityFlag pendingData;

	CountdownRunnable(ActivityDetailsActivity activity) {
		this.activity = activity;
		this.secondsLeft = 0;
		this.stopped = true;
		this.pendingData = null;
	}

	public final void setSecondsLeft(int secondsLeft) {
		this.secondsLeft = secondsLeft;
	}

	public final void setPendingData(VisibilityFlag pendingData) {
		this.pendingData = pendingData;
	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public final void run() {
		// The runnable starts stopped with zero seconds, so setStopped(false) and setSecondsLeft
		// must come first. Starting from 3, it sends 2, 1 and 0. A stop takes effect only at the
		// next check, after the current message.
		while (!stopped && secondsLeft > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			--secondsLeft;
			Message msg = new Message();
			msg.what = secondsLeft;
			msg.obj = pendingData;
			activity.timeoutHandler.sendMessage(msg);
		}
	}
}
