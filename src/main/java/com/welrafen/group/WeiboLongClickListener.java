/*
 * Answers a long press on the Weibo row with a titled two-item dialog whose choice is handled by
 * WeiboCopyClickListener.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

final class WeiboLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    WeiboLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u5b98\u65b9\u5fae\u535a").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new WeiboCopyClickListener(this)).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
