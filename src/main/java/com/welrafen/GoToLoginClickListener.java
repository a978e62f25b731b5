/*
 * Dialog button handler that opens the login screen with the step-one task's country code, country
 * name and mobile as extras.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class GoToLoginClickListener implements DialogInterface.OnClickListener
{
	private SubmitRegisterStep01Task task;
	
	/**
	 * 构造直接登录的对话监听器
	 * @param task 注册请求任务
	 */
	GoToLoginClickListener(SubmitRegisterStep01Task task)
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
		// The task's fields and activity are read at click time, not when the listener is built.
		intent.setClass(this.task.activity, LoginActivity.class);
		this.task.activity.startActivity(intent);
	}
}
