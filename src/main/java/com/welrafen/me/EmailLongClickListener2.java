/*
 * On a long press, shows a 邮箱 dialog with copy and cancel items; EmailCopyListener handles the
 * choice by reaching the card through this listener's activity field.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

//邮箱复制
final class EmailLongClickListener2 implements View.OnLongClickListener {
    MyBusinessCardActivity activity;

    EmailLongClickListener2(MyBusinessCardActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle("邮箱")
                .setItems(new String[]{"复制", "取消"},
                        new EmailCopyListener(this))
                .show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
