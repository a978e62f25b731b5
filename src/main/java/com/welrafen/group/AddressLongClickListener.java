/*
 * Answers a long press on the group address row with a titled two-item dialog whose choice is
 * handled by AddressCopyClickListener.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

final class AddressLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    AddressLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u529e\u516c\u5730\u5740").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new AddressCopyClickListener(this)).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
