/*
 * Copies the card's mobile number to the clipboard when the first item of the 手机 dialog is chosen;
 * the cancel item does nothing here.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class PhoneCopyListener implements DialogInterface.OnClickListener {
    private PhoneLongClickListener2 owner;

    PhoneCopyListener(final PhoneLongClickListener2 owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                String phone = owner.activity.cardInfo.getMobile();
                // A null number or the literal text "null" is copied as an empty string.
                if (phone == null || phone.equals("null")) {
                    phone = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(phone);
                break;
        }
    }
}
