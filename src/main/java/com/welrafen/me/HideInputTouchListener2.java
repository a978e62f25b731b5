/*
 * Touch handler that collapses the comment panel of OtherSupplyInfoActivity: while rootLayout is
 * visible, any touch hides it, and if the comment box had focus it also hides the soft keyboard
 * and makes the box unfocusable.
 */
package com.welrafen.me;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideInputTouchListener2 implements View.OnTouchListener {
	private OtherSupplyInfoActivity activity = null;

	HideInputTouchListener2(OtherSupplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (this.activity.rootLayout.getVisibility() == View.VISIBLE) {
			this.activity.rootLayout.setVisibility(View.GONE);

			if (this.activity.commentInput.isFocused()) {
				this.activity.inputManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				this.activity.commentInput.setFocusable(false);
			}
		}

		// Returning false leaves the touch unconsumed, so the touched view still handles it.
		return false;
	}

}
