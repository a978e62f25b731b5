package com.welrafen;

import android.view.animation.Animation;

/**
 * The group panel's slide needs no follow-up work.
 */
final class NoOpAnimationListener implements Animation.AnimationListener {

	NoOpAnimationListener(BodyTabActivity activity) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
