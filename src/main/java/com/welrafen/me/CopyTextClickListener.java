/*
 * Puts a fixed text on the system clipboard when item 0 of a dialog list is picked, reaching the
 * clipboard service through the holder's owner activity; other items do nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyTextClickListener implements DialogInterface.OnClickListener
{
	private MailLongClickListener holder = null;
	private final String text;

	CopyTextClickListener(MailLongClickListener holder,
			final String text)
	{
		this.holder = holder;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case 0:
				String copyText = "";

				// A null text or the literal string "null" is copied as an empty string, so the
				// clipboard never receives the word null.
				if ((this.text != null)
						&& !this.text.equals("null"))
				{
					copyText = this.text;
				}

				ClipboardManager clip = (ClipboardManager) this.holder.owner
						.activity.getSystemService(Context.CLIPBOARD_SERVICE);

				clip.setText(copyText);
				
			default:
		}
	}
}
