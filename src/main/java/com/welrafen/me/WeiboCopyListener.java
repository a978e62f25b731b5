package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeiboCopyListener implements DialogInterface.OnClickListener {
    private WeiboLongClickListener2 owner;

    WeiboCopyListener(final WeiboLongClickListener2 paramWeiboLongClickListener2) {
        this.owner = paramWeiboLongClickListener2;
    }

    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        // Only index 0 ("复制") copies. Any other index, "取消" included, does nothing.
        switch (paramInt) {
            case 0:
                String str = owner.activity.cardInfo.getContactSinaweibo();
                // A null value or the literal text "null" puts an empty string on the clipboard.
                if (str == null || str.equals("null")) {
                    str = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(str);
                break;
        }
    }
}
