/*
 * Copies the card's contact email to the clipboard when the first item of the dialog shown by
 * EmailLongClickListener is chosen; the second item matches no case and does nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

// 邮箱复制按钮监听器
final class EmailCopyClickListener implements DialogInterface.OnClickListener {

	private EmailLongClickListener emailListener = null;

	EmailCopyClickListener(EmailLongClickListener emailListener) {
		this.emailListener = emailListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String email = emailListener.activity.cardInfo.getContactEmail();
			// A null or literal "null" email is copied as an empty string.
			if (email == null || email.equals("null")) {
				email = "";
			}
			ClipboardManager email_clip = (ClipboardManager) emailListener.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			email_clip.setText(email);
			break;
		}
	}

}
