/*
 * Handles the choice made in the dialog that CopyTextLongClickListener shows, reading the message
 * and activity straight from that parent's package-private fields.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyTextDialogListener implements DialogInterface.OnClickListener {

	private CopyTextLongClickListener parent = null;
	
	CopyTextDialogListener(CopyTextLongClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		// Index 0 is the first dialog item, the copy entry. A null content or the literal text
		// "null" is copied as an empty string, and any other index, the cancel entry, does
		// nothing.
		case 0:
			String text = parent.user.getContent();
			if (text == null || text.equals("null"))
			{
				text = "";
			}
			ClipboardManager clip = (ClipboardManager)parent.activity.getSystemService(
					Context.CLIPBOARD_SERVICE);
			clip.setText(text);
			break;

		default:
			break;
		}
	}

}
