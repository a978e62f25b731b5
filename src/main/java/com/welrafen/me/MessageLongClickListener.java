/*
 * Shows a copy or cancel dialog on a long press of a message. Its activity and message fields are
 * package-visible so CopyDialogClickListener can read them when an item is picked.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

import com.welrafen.model.MessageItem;

final class MessageLongClickListener implements View.OnLongClickListener{
	/**
	 * 短信详情界面
	 */
	SendMessageActivity activity = null;
	/**
	 * 消息实体
	 */
	MessageItem message = null;
	
	public MessageLongClickListener(SendMessageActivity activity, MessageItem message){
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final boolean onLongClick(View v) {
		new AlertDialog.Builder(activity).setTitle("提示")
		.setItems(new String[]{"复制", "取消"},
				new CopyDialogClickListener(this))
		.show();
		return false;
	}

}
