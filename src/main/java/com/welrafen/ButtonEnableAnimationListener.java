package com.welrafen;

import android.view.animation.Animation;

/**
 * While the mask fades in or out it takes no taps; it takes them again once the fade ends.
 */
final class ButtonEnableAnimationListener implements Animation.AnimationListener {

	private BodyTabActivity activity;

	ButtonEnableAnimationListener(BodyTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.groupSelectMask.setClickable(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.groupSelectMask.setClickable(true);
	}
}
