package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class PhoneCopyListener implements DialogInterface.OnClickListener {
    private PhoneLongClickListener2 owner;

    PhoneCopyListener(final PhoneLongClickListener2 paramPhoneLongClickListener2) {
        this.owner = paramPhoneLongClickListener2;
    }

    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        // Only index 0 ("复制") copies. Any other index, "取消" included, does nothing.
        switch (paramInt) {
            case 0:
                String str = owner.activity.cardInfo.getMobile();
                // A null value or the literal text "null" copies an empty string instead.
                if (str == null || str.equals("null")) {
                    str = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(str);
                break;
        }
    }
}
