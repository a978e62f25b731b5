package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

/**
 * On a long press of the phone row, this offers a two-item dialog handled by CopyClickListener.
 */
final class PhoneLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    PhoneLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u8054\u7cfb\u7535\u8bdd").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new CopyClickListener(this)).show();
        // Returning true consumes the long click, so the row's click does not fire as well.
        return true;
    }
}
