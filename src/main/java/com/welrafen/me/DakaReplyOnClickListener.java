/*
 * Handles the join button of a reply row by showing a confirmation dialog whose positive button
 * starts the join through ConfirmDialogListener and whose negative button only closes it.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

import com.welrafen.model.DakaReplyItem;

/**
 * 应邀按钮的点击监听，弹出确认对话框
 */
final class DakaReplyOnClickListener implements View.OnClickListener {

	/**
	 * Left package-visible because ConfirmDialogListener reaches the fragment through
	 * adapter.fragment.
	 */
	DakaReplyAdapter adapter;
	private final int position;
	private final DakaReplyItem reply;

	DakaReplyOnClickListener(DakaReplyAdapter activity, final int position,
			DakaReplyItem reply) {
		super();
		this.adapter = activity;
		this.position = position;
		this.reply = reply;
	}

	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
		builder.setTitle("确定赴约？");
		// The count shown in the message is the fragment's lastTimestamp field, inserted as it is.
		builder.setMessage("报名后请按时赴约,目前你失约" + adapter.fragment.lastTimestamp + "次");
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.setPositiveButton("确定", new ConfirmDialogListener(this, position, reply));
		builder.create().show();
	}
}
