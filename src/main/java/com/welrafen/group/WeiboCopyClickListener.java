/*
 * Handles the choice made in the Weibo long-press dialog: the first item copies the group's Weibo
 * value from the activity's groupInfo to the clipboard, and the other item does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WeiboCopyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached as parent.parent.activity to get at the groupInfo filled by GroupInfoLoadTask.
     */
    private WeiboLongClickListener parent;
    
    WeiboCopyClickListener(final WeiboLongClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        switch (n)
        {
            case 0: {
                final String weibo = this.parent.parent.activity.groupInfo.getGroupSinaweibo();
                String copied = "";
                // A missing value, or the text null that a JSON null is stored as, puts an empty
                // string on the clipboard.
                if (weibo != null && !weibo.equals("null")) {
                    copied = weibo;
                }
                ((ClipboardManager)this.parent.parent.activity.getSystemService("clipboard")).setText(copied);
            }
            default:
        }
    }
}
