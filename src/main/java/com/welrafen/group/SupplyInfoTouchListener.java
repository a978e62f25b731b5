/*
 * Closes the activity's input panel when the user touches the supply list area. If activity.layout
 * is visible it is hidden, and a focused inputEdit also hides the soft keyboard and loses its
 * focusability.
 */
package com.welrafen.group;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SupplyInfoTouchListener implements View.OnTouchListener {
	private GroupSupplyInfoActivity activity = null;
	
	SupplyInfoTouchListener(GroupSupplyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.layout.getVisibility() == View.VISIBLE) {
			activity.layout.setVisibility(View.GONE);
			if (activity.inputEdit.isFocused()) {
				activity.inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				activity.inputEdit.setFocusable(false);
			}
		}
		// Returning false leaves the touch unconsumed, so the touched view still scrolls or
		// handles it as usual.
		return false;
	}

}
