package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

/**
 * On a long press of the website row, this offers a two-item dialog whose first item copies it.
 */
final class WebsiteLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    WebsiteLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u5b98\u65b9\u7f51\u7ad9").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new WebsiteCopyClickListener(this)).show();
        // Returning true consumes the long click, so the row's click does not fire as well.
        return true;
    }
}
