/*
 * Handles the choice made in the Weixin long-press dialog: the first item copies the group's
 * Weixin value from the activity's groupInfo to the clipboard, and the other item does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeixinCopyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached as parent.parent.activity to get at the groupInfo filled by GroupInfoLoadTask.
     */
    private WeixinLongClickListener parent;
    
    WeixinCopyClickListener(final WeixinLongClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        switch (n)
        {
            case 0: {
                final String weixin = this.parent.parent.activity.groupInfo.getGroupWeixin();
                String copied = "";
                // A missing value, or the text null that a JSON null is stored as, puts an empty
                // string on the clipboard.
                if (weixin != null && !weixin.equals("null")) {
                    copied = weixin;
                }
                ((ClipboardManager)this.parent.parent.activity.getSystemService("clipboard")).setText(copied);
            }
            default:
        }
    }
}
