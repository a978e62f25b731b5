/*
 * Dialog button handler for the send-code task that opens the first password-reset screen. It
 * sends no extras, unlike SetPasswordClickListener2, which carries country and mobile.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class SetPasswordDialogListener implements DialogInterface.OnClickListener
{
	private SendCodeTask task;
	
	/**
	 * 构造设置密码对话框的监听器
	 * @param task 任务
	 */
	SetPasswordDialogListener(SendCodeTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();     
		intent.setClass(this.task.activity, FindPasswordStep01Activity.class);
		this.task.activity.startActivity(intent);
	}
}
