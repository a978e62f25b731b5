/*
 * On any touch, hides the activity's rootLayout if it is visible and, when inputEdit holds focus,
 * closes the soft keyboard and makes the edit unfocusable. Returning false leaves the touch to the
 * view's own handling.
 */
package com.welrafen.me;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideInputTouchListener implements View.OnTouchListener
{
	private OtherDemandInfoActivity activity = null;

	HideInputTouchListener(OtherDemandInfoActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		if (this.activity.rootLayout.getVisibility() == View.VISIBLE)
		{
			this.activity.rootLayout.setVisibility(View.GONE);

			if (this.activity.inputEdit.isFocused())
			{
				this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity
						.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				this.activity.inputEdit.setFocusable(false);
			}
		}

		return false;
	}
}
