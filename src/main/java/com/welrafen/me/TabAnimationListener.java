/*
 * When a tab switch animation ends, shows the indicator for the tab given at construction and
 * hides the other one. Index 1 shows the fans indicator, index 2 shows the receive indicator, and
 * any other index changes nothing.
 */
package com.welrafen.me;

import android.view.View;
import android.view.animation.Animation;

final class TabAnimationListener implements Animation.AnimationListener {
	private final int tabIndex;
	private IamDakaActivity activity = null;

	public TabAnimationListener(IamDakaActivity activity, int tabIndex) {
		super();
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		switch (tabIndex) {
		case 1:
			activity.fansIndicator.setVisibility(View.VISIBLE);
			activity.receiveIndicator.setVisibility(View.INVISIBLE);
			break;
		case 2:
			activity.receiveIndicator.setVisibility(View.VISIBLE);
			activity.fansIndicator.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public final void onAnimationStart(final Animation animation) {

	}

}
