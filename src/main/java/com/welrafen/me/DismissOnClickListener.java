/*
 * Button handler that only closes its dialog; the bridge passed to the constructor is not kept.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class DismissOnClickListener implements
		DialogInterface.OnClickListener {
	DismissOnClickListener(OpenCommunityJsBridge jsBridge) {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
