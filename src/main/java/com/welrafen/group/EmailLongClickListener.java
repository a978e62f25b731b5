/*
 * Answers a long press on the group email row with a titled two-item dialog whose choice is
 * handled by EmailCopyClickListener.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

final class EmailLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    EmailLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u7535\u5b50\u90ae\u7bb1").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new EmailCopyClickListener(this)).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
