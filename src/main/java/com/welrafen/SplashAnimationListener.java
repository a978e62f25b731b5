/*
 * Animation callback for the start screen that hides the slogan image when an animation ends.
 * Start and repeat events are ignored. The byte constructor only forwards to the private one.
 */
package com.welrafen;

import android.view.View;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener
{
	private StartActivity activity;

	/**
	 * 构造Logo动画监听器(动画结束时隐藏标语图片)
	 * @param activity 欢迎页面
	 */
	private SplashAnimationListener(StartActivity activity)
	{
		this.activity = activity;
	}
	
	SplashAnimationListener(StartActivity activity, byte b)
	{
		this(activity);
	}
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		this.activity.sloganImage.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
}
