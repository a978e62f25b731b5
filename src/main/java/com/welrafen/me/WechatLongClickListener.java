package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

// 微信长按项监听器
final class WechatLongClickListener implements View.OnLongClickListener {

	MyBusinessCardActivity activity = null;

	WechatLongClickListener(MyBusinessCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		new AlertDialog.Builder(this.activity).setTitle("微信")
				.setItems(new String[] { "复制", "取消" },
						new WechatCopyClickListener(WechatLongClickListener.this))
				.show();
		// Returning false leaves the long press unconsumed, so a click listener on this view can
		// still fire.
		return false;
	}

}
