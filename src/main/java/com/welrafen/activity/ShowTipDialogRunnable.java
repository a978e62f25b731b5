/*
 * Shows an alert dialog on the group activity with the str_msg_ticket_removed string as its
 * message. The positive button has no listener, so pressing it only closes the dialog. run() must
 * execute on the UI thread.
 */
package com.welrafen.activity;

import android.app.AlertDialog;

import com.welrafen.R;

/**
 * @category 	显示提示窗口
 */
final class ShowTipDialogRunnable implements Runnable {
	
	// 主活动GroupActivityActivity对象
	private GroupActivityActivity activity = null;
	
	/**
	 * @interfaces 构造函数
	 */
	ShowTipDialogRunnable(GroupActivityActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @override 线程执行函数
	 */
	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("提示").setMessage(this.activity.getResources().getString(R.string.str_msg_ticket_removed)).setPositiveButton("确定", null).show();
	}
}
