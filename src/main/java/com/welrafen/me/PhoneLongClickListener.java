/*
 * On long press, shows a copy/cancel dialog for the card's mobile number; activity is
 * package-visible so PhoneCopyClickListener can read the card.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

// 手机长按项监听器
final class PhoneLongClickListener implements View.OnLongClickListener {

	MyBusinessCardActivity activity = null;

	PhoneLongClickListener(MyBusinessCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		new AlertDialog.Builder(this.activity).setTitle("手机")
				.setItems(new String[] { "复制", "取消" },
						new PhoneCopyClickListener(PhoneLongClickListener.this))
				.show();
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
