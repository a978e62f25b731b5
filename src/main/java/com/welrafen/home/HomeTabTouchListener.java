/*
 * Bound to the publish popup's background, it closes HomeTabActivity.morePopup when that popup is
 * showing.
 */
package com.welrafen.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the publish popup's background (outside its buttons) closes the popup.
 */
final class HomeTabTouchListener implements View.OnTouchListener {
	private HomeTabActivity activity;

	HomeTabTouchListener(HomeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.morePopup != null && activity.morePopup.isShowing()) {
			activity.morePopup.dismiss();
		}
		// Returns true even when no popup is showing, so every touch on this view is consumed.
		return true;
	}
}
