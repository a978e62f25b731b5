/*
 * Long-pressing the Weixin text opens a titled two-item dialog, and WeixinCopyClickListener
 * handles the choice. Returning false reports the long press as not consumed.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class WeixinLongClickListener2 implements View.OnLongClickListener {
	CardInfoLoadTask task;
	private final String weixinId;

	WeixinLongClickListener2(CardInfoLoadTask task, final String weixinId) {
		this.task = task;
		this.weixinId = weixinId;
	}

	@Override
	public final boolean onLongClick(final View view)
    {
        final String[]strings = { "复制", "取消" };
        new AlertDialog.Builder(task.activity).setTitle("微信").setItems(strings, new WeixinCopyClickListener(this, weixinId)).show();
        return false;
    }
}
