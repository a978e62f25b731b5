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
		// Returning true consumes the long press, so the card's click listener does not fire as
		// well.
		return true;
	}

}
