/*
 * On a long press of a message, shows a titled list dialog with copy and cancel items;
 * CopyTextDialogListener handles the choice and reads this object's activity and user fields.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

import com.welrafen.model.MessageItem;

final class CopyTextLongClickListener implements View.OnLongClickListener {

	SendMessageActivity activity;
	MessageItem user;

	public CopyTextLongClickListener(SendMessageActivity activity2,
			MessageItem userInfo) {

		this.activity = activity2;
		this.user = null;

		this.user = userInfo;
	}

	@Override
	public boolean onLongClick(View v) {
		
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(new String[]{"复制", "取消"}, new CopyTextDialogListener(this))
		.show();
		
		// Returning false reports the long press as not consumed.
		return false;
	}

}
