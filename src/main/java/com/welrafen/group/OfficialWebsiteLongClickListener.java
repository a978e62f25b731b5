/*
 * A long press opens a dialog titled 官方网站 with copy and cancel items.
 * OfficialWebsiteCopyClickListener handles the choice through this listener's parent task.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.view.View;

// 信息复制类
final class OfficialWebsiteLongClickListener implements
        View.OnLongClickListener {
    GroupInfoLoadTask parent;

    OfficialWebsiteLongClickListener(GroupInfoLoadTask groupInfoLoadTask) {
        this.parent = groupInfoLoadTask;
    }

    @Override
    public final boolean onLongClick(View v) {
        new AlertDialog.Builder(this.parent.activity).setTitle("官方网站")
                .setItems(new String[] { "复制", "取消" },
                        new OfficialWebsiteCopyClickListener(this)).show();
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
