/*
 * Copies the card's Sina Weibo contact to the clipboard when the first item of the 微博 dialog is
 * chosen; the other item does nothing here.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeiboCopyListener implements DialogInterface.OnClickListener {
    private WeiboLongClickListener2 owner;

    WeiboCopyListener(final WeiboLongClickListener2 owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                String weibo = owner.activity.cardInfo.getContactSinaweibo();
                // A null value or the literal text "null" is copied as an empty string.
                if (weibo == null || weibo.equals("null")) {
                    weibo = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(weibo);
                break;
        }
    }
}
