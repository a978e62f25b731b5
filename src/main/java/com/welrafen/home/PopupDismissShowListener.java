/*
 * Makes HomeTabActivity.dropdownButton visible when the publish popup is dismissed, whatever
 * closed it.
 */
package com.welrafen.home;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows the dropdown button again when the publish popup closes (opening the popup hides it).
 */
final class PopupDismissShowListener implements PopupWindow.OnDismissListener {
	private HomeTabActivity activity;

	PopupDismissShowListener(HomeTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.dropdownButton.setVisibility(View.VISIBLE);
	}
}
