/*
 * Handles the choice made in the address long-press dialog: the first item copies the group
 * address from the activity's groupInfo to the clipboard, and the other item does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.text.ClipboardManager;

final class AddressCopyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached as parent.parent.activity to get at the groupInfo filled by GroupInfoLoadTask.
     */
    private AddressLongClickListener parent;
    
    AddressCopyClickListener(final AddressLongClickListener parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        switch (n)
        {
            case 0: {
                final String address = this.parent.parent.activity.groupInfo.getGroupAddress();
                String copied = "";
                // A missing address, or the text null that a JSON null is stored as, puts an empty
                // string on the clipboard.
                if (address != null && !address.equals("null")) {
                    copied = address;
                }
                ((ClipboardManager)this.parent.parent.activity.getSystemService("clipboard")).setText(copied);
            }
            default:
        }
    }
}
