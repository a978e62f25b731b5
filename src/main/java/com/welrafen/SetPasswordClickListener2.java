/*
 * Dialog button handler for the step-one submit task. It opens the first password-reset screen
 * with the task's country code, country name and mobile as extras.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class SetPasswordClickListener2 implements DialogInterface.OnClickListener
{
	private SubmitRegisterStep01Task task;
	
	/**
	 * 构造设置密码对话框的监听器
	 * @param task 注册请求任务
	 */
	SetPasswordClickListener2(SubmitRegisterStep01Task task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();
		intent.putExtra("country_code", this.task.countryCode);
	    intent.putExtra("country_name", this.task.countryName);
	    intent.putExtra("mobile", this.task.mobile);        
		// The task's activity serves as both the Intent context and the launcher.
		intent.setClass(this.task.activity, FindPasswordStep01Activity.class);
		this.task.activity.startActivity(intent);
	}
}
