/*
 * On a long press, shows a 微博 dialog with copy and cancel items, and WeiboCopyListener reads the
 * contact through this listener's activity field.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class WeiboLongClickListener2 implements View.OnLongClickListener {
    MyBusinessCardActivity activity;

    WeiboLongClickListener2(MyBusinessCardActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle("微博")
                .setItems(new String[]{"复制", "取消"},
                        new WeiboCopyListener(this))
                .show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
