/*
 * Handles the choice made in the email long-press dialog: the first item copies the group email
 * from the activity's groupInfo to the clipboard, and the other item does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class EmailCopyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached as parent.parent.activity to get at the groupInfo filled by GroupInfoLoadTask.
     */
    private EmailLongClickListener parent;
    
    EmailCopyClickListener(final EmailLongClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        switch (n)
        {
            case 0: {
                final String email = this.parent.parent.activity.groupInfo.getGroupEmail();
                String copied = "";
                // A missing email, or the text null that a JSON null is stored as, puts an empty
                // string on the clipboard.
                if (email != null && !email.equals("null")) {
                    copied = email;
                }
                ((ClipboardManager)this.parent.parent.activity.getSystemService("clipboard")).setText(copied);
            }
            default:
        }
    }
}
