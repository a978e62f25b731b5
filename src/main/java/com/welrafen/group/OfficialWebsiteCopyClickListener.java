/*
 * Handles the item picked in the dialog from OfficialWebsiteLongClickListener. Index 0 copies the
 * group website to the clipboard, and any other index, such as 1 for cancel, does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class OfficialWebsiteCopyClickListener implements DialogInterface.OnClickListener {
    private OfficialWebsiteLongClickListener parent = null;

    OfficialWebsiteCopyClickListener(OfficialWebsiteLongClickListener officialWebsiteLongClickListener) {
        this.parent = officialWebsiteLongClickListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(DialogInterface dialog, int which) {
        String string = "";

        switch (which) {
        case 0:
            // 复制官方网站到剪贴板
            string = this.parent.parent.activity.groupInfo.getGroupWebsite();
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
