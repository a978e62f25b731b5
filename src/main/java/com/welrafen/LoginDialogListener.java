/*
 * Dialog button handler for the send-code task. It opens the login screen with the step-two
 * activity's mobile as the only extra and no country fields.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginDialogListener implements DialogInterface.OnClickListener
{
	private SendCodeTask task;
	
	/**
	 * 构造直接登录的对话监听器
	 * @param task 任务
	 */
	LoginDialogListener(SendCodeTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();
		intent.putExtra("mobile", this.task.activity.mobile);        
		intent.setClass(this.task.activity, LoginActivity.class);
		this.task.activity.startActivity(intent);
	}
}
