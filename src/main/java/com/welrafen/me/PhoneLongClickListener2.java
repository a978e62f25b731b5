/*
 * On a long press, shows a 手机 dialog with copy and cancel items, and PhoneCopyListener reads the
 * number through this listener's activity field.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

//手机复制
final class PhoneLongClickListener2 implements View.OnLongClickListener {
    MyBusinessCardActivity activity;

    PhoneLongClickListener2(MyBusinessCardActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle("手机")
                .setItems(new String[]{"复制", "取消"},
                        new PhoneCopyListener(this))
                .show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
