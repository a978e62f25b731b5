/*
 * Button handler that closes its dialog and then finishes the OpenCommunityActivity held by the
 * bridge, ending the screen after a success message.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class FinishOnClickListener implements
		DialogInterface.OnClickListener {
	private OpenCommunityJsBridge jsBridge;

	FinishOnClickListener(OpenCommunityJsBridge jsBridge) {
		this.jsBridge = jsBridge;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.jsBridge.activity.finish();
	}
}
