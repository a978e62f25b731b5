/*
 * Handles the choice made in the website dialog: item 0 copies the contact website to the
 * clipboard, while item 1 and anything else do nothing.
 */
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
			String website = parent.owner.activity.contactInfo.getWebsite();
			// A missing website, or the literal text "null", is copied as an empty string instead.
			if (website == null || website.equals("null")) {
				website = "";
			}
			((ClipboardManager)parent.owner.activity.getSystemService("clipboard")).setText(website);
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
