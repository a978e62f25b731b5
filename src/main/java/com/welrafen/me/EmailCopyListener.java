/*
 * Copies the card's contact email to the clipboard when the first dialog item is chosen; the other
 * item does nothing here.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class EmailCopyListener implements DialogInterface.OnClickListener {
    private EmailLongClickListener2 owner;

    EmailCopyListener(final EmailLongClickListener2 owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                String email = owner.activity.cardInfo.getContactEmail();
                // A null value or the literal text "null" is copied as an empty string.
                if (email == null || email.equals("null")) {
                    email = "";
                }
                ((ClipboardManager) owner.activity.getSystemService("clipboard")).setText(email);
                break;
        }
    }
}
