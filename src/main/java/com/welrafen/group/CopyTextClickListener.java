/*
 * Handles the item picked in the dialog from WeiboLongClickListener. Index 0 copies the value of
 * groupInfo.getWeibo() to the clipboard, and any other index does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyTextClickListener implements DialogInterface.OnClickListener {
    private WeiboLongClickListener parent = null;

    CopyTextClickListener(WeiboLongClickListener weiboLongClickListener) {
        this.parent = weiboLongClickListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(DialogInterface dialog, int which) {
        String string = "";

        switch (which) {
        case 0:
            string = this.parent.task.activity.groupInfo.getWeibo();
            // Both null and the literal text "null" become an empty string, so the copy still
            // overwrites the clipboard.
            if (string == null || string.equals("null")){
                string = "";
            }

            ((ClipboardManager) this.parent.task.activity
                    .getSystemService("clipboard")).setText(string);
            break;
        }
    }
}
