/*
 * Handles a choice in the Weixin copy dialog. Index 0, the first item, copies the ID to the
 * clipboard through listener.task.activity, and any other index does nothing.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeixinCopyClickListener implements DialogInterface.OnClickListener {
	private WeixinLongClickListener2 listener;
	private final String weixinId;

	WeixinCopyClickListener(WeixinLongClickListener2 listener,
			final String weixinId) {
		this.listener = listener;
		this.weixinId = weixinId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (which)
        {
            case 0:
            {
            	String currentWeixin;
				// A null or "null" ID becomes an empty string, so the literal text "null" never
				// reaches the clipboard.
				if (weixinId == null
						|| weixinId.equals("null")) {
					currentWeixin = "";
				} else {
					currentWeixin = weixinId;
				}
				final ClipboardManager clipboardManager = (ClipboardManager)listener.task.activity.getSystemService("clipboard");
				clipboardManager.setText(currentWeixin);
				break;
            }
        }
    }
}
