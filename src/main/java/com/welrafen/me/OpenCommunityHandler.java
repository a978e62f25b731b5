/*
 * Drives the community page's loading dialog from messages: what 1 shows it with a loading message
 * and no cancel on outside touch, what 2 dismisses it, and other codes do nothing.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

/**
 * 社区页面加载对话框Handler
 *
 */
final class OpenCommunityHandler extends Handler {

	private OpenCommunityActivity activity;
	OpenCommunityHandler(OpenCommunityActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			this.activity.dialog.setCanceledOnTouchOutside(false);
			this.activity.dialog.setMessage("正在加载...");
			this.activity.dialog.show();
			break;
		case 2:
			this.activity.dialog.dismiss();
			break;
		}
	}

}
