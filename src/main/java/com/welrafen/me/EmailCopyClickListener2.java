/*
 * Handles a choice in the email copy dialog. Only index 0, the first item, writes the address to
 * the clipboard, reached through listener.task.activity, and other indexes do nothing.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class EmailCopyClickListener2 implements DialogInterface.OnClickListener {
	private EmailLongClickListener3 listener;
	private final String email;

	EmailCopyClickListener2(EmailLongClickListener3 listener,
			final String email) {
		this.listener = listener;
		this.email = email;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (which)
        {
            case 0:
            {
            	String currentEmail;
				// A null or "null" address copies an empty string rather than the literal text.
				if (email == null
						|| email.equals("null")) {
					currentEmail = "";
				} else {
					currentEmail = email;
				}
				final ClipboardManager clipboardManager = (ClipboardManager)listener.task.activity.getSystemService("clipboard");
				clipboardManager.setText(currentEmail);
				break;
            }
        }
    }
}
