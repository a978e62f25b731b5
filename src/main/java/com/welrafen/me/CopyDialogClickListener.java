/*
 * Copies the long-pressed message's text to the clipboard when the first dialog item is chosen.
 * The message and activity come from the MessageLongClickListener that built the dialog.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyDialogClickListener implements DialogInterface.OnClickListener{
	
	private MessageLongClickListener owner = null;
	
	CopyDialogClickListener(MessageLongClickListener owner){
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Index 0 is the copy item; the cancel item at index 1 needs no action.
		case 0:
			//获取文本内容
			String text = this.owner.message.getContent();
			if(text == null || text.equals("null")){
				text = "";
			}
			//复制到剪切板
			ClipboardManager cmb = (ClipboardManager)owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
			break;
		}
	}

}
