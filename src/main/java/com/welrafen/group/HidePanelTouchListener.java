/*
 * On any touch while the activity's input layout is visible, hides that layout; if the comment
 * field has focus, it also closes the soft keyboard and makes the field unfocusable.
 */
package com.welrafen.group;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏回复框的点击事件
 *
 */
final class HidePanelTouchListener implements View.OnTouchListener {
	private GroupDemandInfoActivity activity = null;
	
	HidePanelTouchListener(GroupDemandInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (this.activity.inputLayout.getVisibility() == View.VISIBLE) {
			this.activity.inputLayout.setVisibility(View.GONE);
			if (this.activity.commentInput.isFocused()) {
				this.activity.inputManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				this.activity.commentInput.setFocusable(false);
			}
		}
		// Returning false leaves the touch unconsumed, so the touched view still handles it.
		return false;
	}

}
