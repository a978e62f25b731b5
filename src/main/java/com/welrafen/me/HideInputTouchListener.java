package com.welrafen.me;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the input panel and soft keyboard when the user touches elsewhere.
 */
final class HideInputTouchListener implements View.OnTouchListener
{
	private OtherDemandInfoActivity activity = null;

	HideInputTouchListener(OtherDemandInfoActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event)
	{
		// 0 is View.VISIBLE.
		if (this.activity.rootLayout.getVisibility() == 0)
		{
			this.activity.rootLayout.setVisibility(View.GONE);

			if (this.activity.inputEdit.isFocused())
			{
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity
						.getCurrentFocus().getApplicationWindowToken(), 2);
				this.activity.inputEdit.setFocusable(false);
			}
		}

		// Returning false lets the touch continue to the view.
		return false;
	}
}
