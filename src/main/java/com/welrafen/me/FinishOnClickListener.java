package com.welrafen.me;

import android.content.DialogInterface;

final class FinishOnClickListener implements
		DialogInterface.OnClickListener {
	private OpenCommunityJsBridge jsBridge;

	FinishOnClickListener(OpenCommunityJsBridge paramOpenCommunityJsBridge) {
		this.jsBridge = paramOpenCommunityJsBridge;
	}

	/**
	 * Closes the success dialog, then finishes the activity that hosts the bridge.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		this.jsBridge.activity.finish();
	}
}
