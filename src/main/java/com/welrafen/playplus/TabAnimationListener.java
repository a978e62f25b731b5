/*
 * When a tab animation ends, shows the indicator for tab 1, 2 or 3 (membership, booking, party)
 * and hides the other two. Any other index leaves all three as they are. The index is fixed at
 * construction, so each target tab needs its own listener.
 */
package com.welrafen.playplus;

import android.view.View;
import android.view.animation.Animation;

final class TabAnimationListener implements Animation.AnimationListener {

	private final int tabIndex;
	private PlayPlusFragmentActivity activity;

	public TabAnimationListener(PlayPlusFragmentActivity a, int index) {
		activity = a;
		tabIndex = index;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

		switch (tabIndex) {

		case 1:

			activity.membershipIndicator.setVisibility(View.VISIBLE);
			activity.bookingIndicator.setVisibility(View.INVISIBLE);
			activity.partyIndicator.setVisibility(View.INVISIBLE);

			break;

		case 2:

			activity.bookingIndicator.setVisibility(View.VISIBLE);
			activity.membershipIndicator.setVisibility(View.INVISIBLE);
			activity.partyIndicator.setVisibility(View.INVISIBLE);

			break;

		case 3:

			activity.partyIndicator.setVisibility(View.VISIBLE);
			activity.membershipIndicator.setVisibility(View.INVISIBLE);
			activity.bookingIndicator.setVisibility(View.INVISIBLE);

			break;

		default:
			break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
