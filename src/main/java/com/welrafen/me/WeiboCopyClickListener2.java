/*
 * Puts a fixed text on the system clipboard when item 0 of the Weibo dialog is picked, reaching
 * the clipboard through the parent listener's CardInfoLoadTask activity; other items do nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeiboCopyClickListener2 implements DialogInterface.OnClickListener
{
	private WeiboLongClickListener3 parent = null;
	private final String text;

	WeiboCopyClickListener2(WeiboLongClickListener3 parent,
			final String text)
	{
		this.parent = parent;
		this.text = text;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case 0:
				String copyText = "";

				// A null text or the literal "null" is copied as an empty string.
				if ((this.text != null)
						&& !this.text.equals("null"))
				{
					copyText = this.text;
				}

				ClipboardManager clip = (ClipboardManager) this.parent.holder
						.activity.getSystemService(Context.CLIPBOARD_SERVICE);

				clip.setText(copyText);
				
			default:
		}
	}
}
