/*
 * Answers a long press on the Weixin row with a titled two-item dialog whose choice is handled by
 * WeixinCopyClickListener.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

final class WeixinLongClickListener implements View.OnLongClickListener
{
    GroupInfoLoadTask parent;
    
    WeixinLongClickListener(final GroupInfoLoadTask parent)
    {
        this.parent = parent;
    }
    
    @Override
    public final boolean onLongClick(final View view)
    {
        new AlertDialog.Builder(this.parent.activity).setTitle("\u5fae\u4fe1\u516c\u4f17\u53f7").setItems(new String[] { "\u590d\u5236", "\u53d6\u6d88" }, new WeixinCopyClickListener(this)).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
