/*
 * On long press, shows a copy/cancel dialog whose choice is handled by CopyDialogListener with the
 * same text.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class CopyLongClickListener implements View.OnLongClickListener {

	UserCardLoadTask task;
	private final String text;
	
	CopyLongClickListener(UserCardLoadTask task, String text) {
		this.task = task;
		this.text = text;
	}
	
	@Override
	public boolean onLongClick(View view) {
		new AlertDialog.Builder(task.activity)
        .setTitle("手机")
        .setItems(new String[]{"复制","取消"}, new CopyDialogListener(CopyLongClickListener.this, text))
        .show();
		// Returning false leaves the long click unconsumed.
		return false;
	}

}
