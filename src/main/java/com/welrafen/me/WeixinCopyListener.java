package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeixinCopyListener implements DialogInterface.OnClickListener {
    private WeixinLongClickListener owner;

    WeixinCopyListener(final WeixinLongClickListener paramWeixinLongClickListener) {
        this.owner = paramWeixinLongClickListener;
    }

    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        // Only index 0 ("复制") copies. Any other index, "取消" included, does nothing.
        switch (paramInt) {
            case 0:
                String str = owner.activity.userProfile.getContactWeixin();
                // A null value or the literal text "null" becomes an empty clipboard string.
                if (str == null || str.equals("null")) {
                    str = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(str);
                break;
        }
    }
}
