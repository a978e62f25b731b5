/*
 * Disables the owning activity's invite button when a message with what 1 arrives, swapping in the
 * disabled background and a fixed label and making it unclickable; other message codes are
 * ignored.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

import com.welrafen.R;

final class AcceptMeetHandler extends Handler {

	private AcceptMeetActivity activity;

	AcceptMeetHandler(AcceptMeetActivity act) {
		activity = act;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.inviteButton.setBackgroundResource(R.drawable.dj_disable_button);
				activity.inviteButton.setText("已邀请");
				activity.inviteButton.setClickable(false);
				break;
			default:
				break;
		}
	}

}
