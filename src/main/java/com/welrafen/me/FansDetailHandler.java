/*
 * Handles message 1 by hiding the loading view and showing the content view, and ignores every
 * other message.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FansDetailHandler extends Handler {
	
	private FansDetailActivity activity;

	FansDetailHandler(FansDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingView.setVisibility(View.GONE);
			activity.contentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
