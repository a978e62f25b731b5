/*
 * Any touch closes the visible comment input bar, and if the comment field had focus it also hides
 * the soft keyboard and removes that focus. It returns false, so the touch still reaches the
 * view's own handling.
 */
package com.welrafen.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {

	private DemandInfoSupplyInfoActivity activity = null;

	// 构造方法
	HideKeyboardTouchListener(DemandInfoSupplyInfoActivity a) {
		activity = a;
	}


	// 实现该接口并重写该方法, 在有点击事件时使输入法隐藏
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.inputBar.getVisibility() == View.VISIBLE) {
			activity.inputBar.setVisibility(View.GONE);
			if (activity.commentInput.isFocused()) {
				// Uses the focused view's window token to hide the keyboard; making the field
				// unfocusable afterwards keeps it from taking focus again.
				activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
				activity.commentInput.setFocusable(false);
			}
			
		}
		return false;
	}
}
