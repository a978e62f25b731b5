/*
 * Handles a dialog choice by copying the group phone number to the clipboard. The number is
 * reached through the owner's parent activity.
 */
package com.welrafen.group;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

/**
 * @describe 复制到剪贴板
 */
final class CopyClickListener implements DialogInterface.OnClickListener {

	private PhoneLongClickListener owner;

	CopyClickListener(PhoneLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Only the first dialog item has an action; any other index does nothing.
		case 0: // copy
			String s = owner.parent.activity.groupInfo.getGroupPhone();
			// A missing number, or the literal text "null", is copied as an empty string.
			if (s == null || s.equals("null"))
				s = "";
			ClipboardManager cmb = (ClipboardManager) owner.parent.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);

			cmb.setText(s);
			break;
		}
	}
}
