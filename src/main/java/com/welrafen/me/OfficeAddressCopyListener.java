/*
 * Copies the contact's office address to the clipboard when the first dialog item is chosen, and
 * does nothing for any other item.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class OfficeAddressCopyListener implements DialogInterface.OnClickListener {

	private OfficeAddressLongClickListener owner;

	OfficeAddressCopyListener(OfficeAddressLongClickListener ownerLis) {
		this.owner = ownerLis;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String temp = this.owner.task.activity.contactInfo.getAddressDetails();
			// A missing address or a JSON null saved as "null" is copied as an empty string.
			if (temp == null || temp.equals("null")) {
				temp = "";
			}
			((ClipboardManager) this.owner.task.activity.getSystemService(Context.CLIPBOARD_SERVICE))
					.setText(temp);
			break;
		default:
			break;
		}
	}
}
