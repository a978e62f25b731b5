/*
 * Runnable that starts the activity's scaleAnimation on its logo image. Both must be set on the
 * activity before run is called.
 */
package com.welrafen;

/**
 * 执行LOGO动画的线程
 */
final class StartAnimationRunnable implements Runnable
{
	private StartActivity activity;
	
	/**
	 * 构造LOGO动画线程
	 * @param activity 欢迎页面
	 */
	StartAnimationRunnable(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.logoImage.startAnimation(this.activity.scaleAnimation);
	}
}
