/*
 * Copies the card's mobile number to the clipboard when the first item of the dialog shown by
 * PhoneLongClickListener is chosen; the second item matches no case and does nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

// 手机复制按钮监听器
final class PhoneCopyClickListener implements DialogInterface.OnClickListener {

	private PhoneLongClickListener phoneListener = null;

	PhoneCopyClickListener(PhoneLongClickListener phoneListener) {
		this.phoneListener = phoneListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String phone = phoneListener.activity.cardInfo.getMobile();
			// A null or literal "null" number is copied as an empty string.
			if (phone == null || phone.equals("null")) {
				phone = "";
			}
			ClipboardManager phone_clip = (ClipboardManager) phoneListener.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			phone_clip.setText(phone);
			break;
		}
	}

}
