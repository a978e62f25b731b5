/*
 * Copies the viewed user's WeChat contact from userProfile to the clipboard when the first item of
 * the 微信 dialog is chosen; other items do nothing here.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeixinCopyListener implements DialogInterface.OnClickListener {
    private WeixinLongClickListener owner;

    WeixinCopyListener(final WeixinLongClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                String weixin = owner.activity.userProfile.getContactWeixin();
                // A null value or the literal text "null" is copied as an empty string.
                if (weixin == null || weixin.equals("null")) {
                    weixin = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(weixin);
                break;
        }
    }
}
