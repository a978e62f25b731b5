/*
 * On any touch of the view it is attached to, hides the search panel if it is showing. When the
 * keyword field has focus, it also hides the soft keyboard and makes the field unfocusable.
 */
package com.welrafen.me;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DemandInfoTouchListener implements View.OnTouchListener {

	private MyDemandInfoActivity activity = null;

	DemandInfoTouchListener(MyDemandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.searchLayout.getVisibility() == View.VISIBLE) {
			activity.searchLayout.setVisibility(View.GONE);
			if (activity.keywordInput.isFocused()) {
				activity.inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				activity.keywordInput.setFocusable(false);
			}
		}
		// Returning false leaves the event unconsumed, so the touched view still gets its normal
		// scrolling and clicks.
		return false;
	}

}
