/*
 * Copies the card's WeChat contact to the clipboard when the first item of the dialog shown by
 * WechatLongClickListener is chosen; the second item matches no case and does nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

// 微信复制按钮监听器
final class WechatCopyClickListener implements DialogInterface.OnClickListener {

	private WechatLongClickListener wechatListener = null;

	WechatCopyClickListener(WechatLongClickListener wechatListener) {
		this.wechatListener = wechatListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String wechat = wechatListener.activity.cardInfo.getContactWeixin();
			// A null or literal "null" value is copied as an empty string.
			if (wechat == null || wechat.equals("null")) {
				wechat = "";
			}
			ClipboardManager wechat_clip = (ClipboardManager) wechatListener.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			wechat_clip.setText(wechat);
			break;
		}
	}

}
