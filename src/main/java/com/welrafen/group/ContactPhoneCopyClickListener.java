/*
 * Handles the item picked in the dialog opened by ContactPhoneLongClickListener. Index 0, the copy
 * item, puts the group phone number on the clipboard; any other index, such as 1 for cancel, does
 * nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class ContactPhoneCopyClickListener implements DialogInterface.OnClickListener {
    private ContactPhoneLongClickListener parent = null;

    ContactPhoneCopyClickListener(ContactPhoneLongClickListener contactPhoneLongClickListener) {
        this.parent = contactPhoneLongClickListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(DialogInterface dialog, int which) {
        String string = "";

        switch (which) {
        case 0:
            // 复制联系电话到剪贴板
            string = this.parent.parent.activity.groupInfo.getGroupPhone();
            // Both null and the literal text "null" are copied as an empty string.
            if (string == null || string.equals("null")){
                string = "";
            }

            ((ClipboardManager) this.parent.parent.activity
                .getSystemService("clipboard")).setText(string);
            break;
        }
    }
}
