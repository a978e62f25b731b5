/*
 * Handles the choice made in the website long-press dialog: the first item copies the group
 * website from the activity's groupInfo to the clipboard, and the other item does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class WebsiteCopyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached as parent.parent.activity to get at the groupInfo filled by GroupInfoLoadTask.
     */
    private WebsiteLongClickListener parent;
    
    WebsiteCopyClickListener(final WebsiteLongClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        switch (n)
        {
            case 0: {
                final String website = this.parent.parent.activity.groupInfo.getGroupWebsite();
                String copied = "";
                // A missing website, or the text null that a JSON null is stored as, puts an empty
                // string on the clipboard.
                if (website != null && !website.equals("null")) {
                    copied = website;
                }
                ((ClipboardManager)this.parent.parent.activity.getSystemService("clipboard")).setText(copied);
            }
            default:
        }
    }
}
