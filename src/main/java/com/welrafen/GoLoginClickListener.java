/*
 * Dialog button handler that opens LoginActivity from the task's activity, passing the task's
 * mobile number as the "mobile" extra.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 访问登录页面
 */
final class GoLoginClickListener implements DialogInterface.OnClickListener {
	private RegisterSubmitTask task;
	GoLoginClickListener(RegisterSubmitTask task){
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent();
		intent.putExtra("mobile", task.mobile);
		intent.setClass(task.activity, LoginActivity.class);
		task.activity.startActivity(intent);
	}
}
