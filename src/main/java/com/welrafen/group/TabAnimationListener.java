/*
 * When the attached animation ends, shows the indicator for tab 1 (info), 2 (dynamic) or 3
 * (activity) and hides the other two, so exactly one indicator is visible. Any other index leaves
 * all three unchanged. Start and repeat do nothing, so the indicator switches only after the
 * animation finishes.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

final class TabAnimationListener implements Animation.AnimationListener {
	private GroupFragment fragment;

	private final int tabIndex;

	public TabAnimationListener(GroupFragment context, int index) {
		this.fragment = context;
		this.tabIndex = index;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (this.tabIndex == 1) {
			this.fragment.infoTabIndicator.setVisibility(View.VISIBLE);
			this.fragment.dynamicTabIndicator.setVisibility(View.INVISIBLE);
			this.fragment.activityTabIndicator.setVisibility(View.INVISIBLE);
		} else if (this.tabIndex == 2) {
			this.fragment.dynamicTabIndicator.setVisibility(View.VISIBLE);
			this.fragment.infoTabIndicator.setVisibility(View.INVISIBLE);
			this.fragment.activityTabIndicator.setVisibility(View.INVISIBLE);
		} else if (this.tabIndex == 3) {
			this.fragment.activityTabIndicator.setVisibility(View.VISIBLE);
			this.fragment.infoTabIndicator.setVisibility(View.INVISIBLE);
			this.fragment.dynamicTabIndicator.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		;
	}
}
