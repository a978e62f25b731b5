/*
 * Handles a choice in the phone copy dialog. Index 0, the first item, puts the number on the
 * clipboard through listener.task.activity, and any other index does nothing.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class PhoneCopyClickListener2 implements DialogInterface.OnClickListener {
	private PhoneLongClickListener3 listener;
	private final String phoneNumber;

	PhoneCopyClickListener2(PhoneLongClickListener3 listener,
			final String phoneNumber) {
		this.listener = listener;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (which)
        {
            case 0:
            {
            	String currentPhone;
				// A null or "null" number becomes an empty string, so the literal text "null" is
				// never copied.
				if (phoneNumber == null
						|| phoneNumber.equals("null")) {
					currentPhone = "";
				} else {
					currentPhone = phoneNumber;
				}
				final ClipboardManager clipboardManager = (ClipboardManager)listener.task.activity.getSystemService("clipboard");
				clipboardManager.setText(currentPhone);
				break;
            }
        }
    }
}
