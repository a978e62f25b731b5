/*
 * Copies the viewed profile's mobile number to the clipboard when the first item of
 * PhoneLongClickListener4's dialog is picked; the second item only lets the dialog close.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class PhoneCopyClickListener3 implements DialogInterface.OnClickListener {
	
	private PhoneLongClickListener4 owner = null;
	
	PhoneCopyClickListener3(PhoneLongClickListener4 owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
			case 0:
				String text = "";
				String phone = owner.activity.userProfile.getMobile();
				// A null number or the literal text "null" copies an empty string instead of the
				// value.
				if (phone == null || phone.equals("null")) {
					
				} else {
					text = phone;
				}
				ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(owner.activity.CLIPBOARD_SERVICE);
		        clipboard.setText(text);
				break;

			case 1:
		        break;
		}
		
	}
	
}
