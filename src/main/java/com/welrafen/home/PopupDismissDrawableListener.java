/*
 * Clears HomeTabActivity.titleText's compound drawables when the dropdown it listens to is
 * dismissed.
 */
package com.welrafen.home;

import android.widget.PopupWindow;

/**
 * Takes the up arrow off the title when the tab dropdown closes; the title click puts it back
 * when the dropdown opens again.
 */
final class PopupDismissDrawableListener implements PopupWindow.OnDismissListener {
	private HomeTabActivity activity;

	PopupDismissDrawableListener(HomeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		// All four positions are set to null, so any left, top or bottom drawable on the title
		// goes as well, not only the arrow.
		activity.titleText.setCompoundDrawables(null, null, null, null);
	}
}
