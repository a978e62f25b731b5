/*
 * Runnable that opens the main screen with come_from = "Start" and then finishes the start
 * activity, so back navigation does not return to it.
 */
package com.welrafen;

import android.content.Intent;

final class GoToMainRunnable implements Runnable
{
	private StartActivity activity;
	
	/**
	 * 构造页面跳转线程
	 * @param activity 欢迎页面
	 */
	GoToMainRunnable(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Intent intent = new Intent();
		intent.putExtra("come_from", "Start");
		intent.setClass(this.activity, MainActivity.class);
		this.activity.startActivity(intent);
		
		//关闭并释放欢迎页面
		this.activity.finish();
	}
}
