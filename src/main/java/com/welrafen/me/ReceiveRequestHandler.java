/*
 * On message what 1, clicks the refresh button of the static ReceiveRequestFragment.instance,
 * which must be set, and redraws its list; other codes are ignored.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

/**
 * 用于更新页面的Handler
 *
 */
final class ReceiveRequestHandler extends Handler {

	@Override
	public final void dispatchMessage(Message msg) {
		
		switch(msg.what){
		case 1:
			ReceiveRequestFragment.instance.refreshButton.performClick();
			ReceiveRequestFragment.instance.adapter.notifyDataSetChanged();
			break;
		}
	}

}
