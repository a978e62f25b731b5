/*
 * On long press, shows a copy/cancel dialog for the card's email; activity is package-visible so
 * EmailCopyClickListener can read the card.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

// 邮箱长按项监听器
final class EmailLongClickListener implements View.OnLongClickListener {

	MyBusinessCardActivity activity = null;

	EmailLongClickListener(MyBusinessCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		new AlertDialog.Builder(this.activity).setTitle("邮箱")
				.setItems(new String[] { "复制", "取消" },
						new EmailCopyClickListener(EmailLongClickListener.this))
				.show();
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
