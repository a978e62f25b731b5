/*
 * Copies the viewed profile's WeChat contact to the clipboard when the first item of
 * WeixinLongClickListener3's dialog is picked; the second item only lets the dialog close.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeixinCopyClickListener2 implements DialogInterface.OnClickListener {
	
	private WeixinLongClickListener3 owner = null;
	
	WeixinCopyClickListener2(WeixinLongClickListener3 owner) {
		
		this.owner = owner;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
			case 0:
				String text = "";
				String weixin = owner.activity.userProfile.getContactWeixin();
				// A null contact or the literal text "null" copies an empty string instead of the
				// value.
				if (weixin == null || weixin.equals("null")) {
					
				} else {
					text = weixin;
				}
				ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(owner.activity.CLIPBOARD_SERVICE);
		        clipboard.setText(text);
				break;

			case 1:
		        break;
		}
		
	}
	
}
