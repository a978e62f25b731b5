/*
 * Animation listener that, once a hide animation ends, makes the fragment's activity empty text
 * and its sticky copy invisible. Start and repeat events are ignored.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

final class GroupFragmentHideTopListener implements Animation.AnimationListener {

	private GroupFragment fragment;

	private GroupFragmentHideTopListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	GroupFragmentHideTopListener(GroupFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps both views' space in the layout, unlike GONE.
		fragment.activityEmptyText.setVisibility(View.INVISIBLE);
		fragment.stickyActivityEmptyText.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
