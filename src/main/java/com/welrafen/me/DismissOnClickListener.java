package com.welrafen.me;

import android.content.DialogInterface;

final class DismissOnClickListener implements
		DialogInterface.OnClickListener {
	DismissOnClickListener(OpenCommunityJsBridge paramOpenCommunityJsBridge) {
	}

	/**
	 * Closes the error dialog only; the activity stays open.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
