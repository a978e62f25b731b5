/*
 * Closes the dialog when the negative button is pressed; the constructor takes the button listener
 * but stores nothing.
 */
package com.welrafen.me;

import android.content.DialogInterface;

/**
 * @ClassName: CancelDialogListener
 * @Description: 取消 dialog
 * 
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(DakaReplyOnClickListener clickListener) {

	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
