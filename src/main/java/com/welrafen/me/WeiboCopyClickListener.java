/*
 * Copies the card's Sina Weibo contact to the clipboard when the first item of the dialog shown by
 * WeiboLongClickListener is chosen; the second item matches no case and does nothing.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

// 微博复制按钮监听器
final class WeiboCopyClickListener implements DialogInterface.OnClickListener {

	private WeiboLongClickListener weiboListener = null;

	WeiboCopyClickListener(WeiboLongClickListener weiboListener) {
		this.weiboListener = weiboListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String weibo = weiboListener.activity.cardInfo.getContactSinaweibo();
			// A null or literal "null" value is copied as an empty string.
			if (weibo == null || weibo.equals("null")) {
				weibo = "";
			}
			ClipboardManager weibo_clip = (ClipboardManager) weiboListener.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			weibo_clip.setText(weibo);
			break;
		}
	}

}
