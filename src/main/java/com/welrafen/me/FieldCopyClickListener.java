/*
 * Receives the clicked item index from the two-item dialog built by FieldCopyLongClickListener;
 * the dialog itself closes after a pick.
 */
package com.welrafen.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The "复制/取消" dialog of a card or profile field: item 0 puts the field's text on the clipboard
 * ("" for null or "null"), the other item does nothing.
 */
final class FieldCopyClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String text;

	FieldCopyClickListener(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 is 复制; any other index, such as 1 for 取消, changes nothing.
		if (which == 0) {
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
					.setText(text == null || text.equals("null") ? "" : text);
		}
	}
}
