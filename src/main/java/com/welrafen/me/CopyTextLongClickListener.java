package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

import com.welrafen.bean.Message2;

final class CopyTextLongClickListener implements View.OnLongClickListener {

	SendMessageActivity activity;
	Message2 user;

	public CopyTextLongClickListener(SendMessageActivity activity2,
			Message2 userInfo) {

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
		
		return false;
	}

}
