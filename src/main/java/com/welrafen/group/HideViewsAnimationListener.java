/*
 * When the attached animation ends, makes the fragment's member empty text and footer text
 * invisible, which keeps their layout space, unlike GONE. Start and repeat are ignored, and the
 * byte constructor argument is unused.
 */
package com.welrafen.group;

import android.view.View;
import android.view.animation.Animation;

final class HideViewsAnimationListener implements Animation.AnimationListener {
	private GroupFragment fragment;

	private HideViewsAnimationListener(GroupFragment fragment) {
		super();
		this.fragment = fragment;
	}

	HideViewsAnimationListener(GroupFragment fragment,
			byte hideviewsanimationlistener) {
		this(fragment);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.memberEmptyText.setVisibility(View.INVISIBLE);
		fragment.memberFooterText.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
