/*
 * Redraws the reply list on message 1, on the looper of the thread that built the handler; other
 * message codes are ignored.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 comes from DakaReplyTask once a reply is accepted: the list is redrawn so the row
 * shows its new status.
 */
final class DakaReplyHandler extends Handler {
	private DakaReplyFragment fragment;

	DakaReplyHandler(DakaReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
