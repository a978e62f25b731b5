/*
 * Restores the region filter label when its popup closes, putting back activity.region as the
 * text, the white text color and the last_filter background.
 */
package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

final class FirstFilterDismissListener implements PopupWindow.OnDismissListener {
	
	private FindGroupActivity activity = null;
	
	FirstFilterDismissListener(FindGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		this.activity.regionText.setText(this.activity.region);
		this.activity.regionText.setTextColor(this.activity.getResources().getColor(R.color.title_white));
		this.activity.regionText.setBackgroundResource(R.drawable.last_filter);
	}
}
