/*
 * Animation listener that, once a hide animation ends, makes the fragment's dynamic empty text and
 * its sticky copy invisible. Start and repeat events are ignored.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

final class GroupFragmentHideBottomListener implements Animation.AnimationListener {

	private GroupFragment fragment;

	private GroupFragmentHideBottomListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	GroupFragmentHideBottomListener(GroupFragment fragment, byte unused) {
		this(fragment);
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps both views' space in the layout, unlike GONE.
		fragment.dynamicEmptyText.setVisibility(View.INVISIBLE);
		fragment.stickyDynamicEmptyText.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
