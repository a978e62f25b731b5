/*
 * Dialog button handler that only dismisses the dialog. The activity passed to its constructor is
 * ignored.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(IamDakaActivity act) {
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
