/*
 * Copies a stored string to the clipboard when the first dialog item is picked; any other item
 * does nothing.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class CopyDialogListener implements DialogInterface.OnClickListener {
	
	private CopyLongClickListener listener;
	private final String text;
	
	CopyDialogListener(CopyLongClickListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				String extra = text;
				// A null value or the literal text "null" is copied as an empty string.
				if(text == null || text.equals("null")) {
					extra = "";
				}
				
				android.text.ClipboardManager cmb = (android.text.ClipboardManager)listener.task.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				cmb.setText(extra);
				break;
			default:
				break;
		}
    }
}
