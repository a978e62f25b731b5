/*
 * Copies the viewed profile's contact email to the clipboard when the first item of the dialog
 * built by EmailLongClickListener4 is picked; the second item only lets the dialog close.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class EmailCopyClickListener3 implements DialogInterface.OnClickListener {
	
	private EmailLongClickListener4 owner = null;
	
	EmailCopyClickListener3(EmailLongClickListener4 owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
			case 0:
				String text = "";
				String email = owner.activity.userProfile.getContactEmail();
				// A null email or the literal text "null" copies an empty string instead of the
				// value.
				if (email == null || email.equals("null")) {
					
				} else {
					text = email;
				}
				ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(owner.activity.CLIPBOARD_SERVICE);
		        clipboard.setText(text);
				break;

			case 1:
		        break;
		}
		
	}
	
}
