package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WebsiteCopyListener implements DialogInterface.OnClickListener {

	private WebsiteLongClickListener parent = null;
	
	WebsiteCopyListener(final WebsiteLongClickListener p) {
		parent = p;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			String str = parent.owner.activity.contactInfo.getWebsite();
			if (str == null || str.equals("null")) {
				str = "";
			}
			((ClipboardManager)parent.owner.activity.getSystemService("clipboard")).setText(str);
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
