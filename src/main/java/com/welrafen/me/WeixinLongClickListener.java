/*
 * On a long press on another user's card, shows a 微信 dialog with copy and cancel items, and
 * WeixinCopyListener reads userProfile through this listener's activity field.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

//微信复制
final class WeixinLongClickListener implements View.OnLongClickListener {
    OtherBusinessCardActivity activity;

    WeixinLongClickListener(OtherBusinessCardActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle("微信")
                .setItems(new String[]{"复制", "取消"},
                        new WeixinCopyListener(this))
                .show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
