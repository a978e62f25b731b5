/*
 * Animation listener that hides the fragment's empty-state and footer texts once the animation
 * ends. INVISIBLE keeps the space those texts take in the layout; start and repeat do nothing.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 动画结束后的事件，隐藏相关控件
 */
final class HideOnAnimationEndListener implements AnimationListener {

	private GroupFragment fragment;

	HideOnAnimationEndListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.activityEmptyText.setVisibility(View.INVISIBLE);
		fragment.activityFooterText.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
