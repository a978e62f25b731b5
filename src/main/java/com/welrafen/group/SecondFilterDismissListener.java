/*
 * Restores the type filter label when its popup closes, putting back activity.type as the text,
 * the white text color and the last_filter background.
 */
package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

final class SecondFilterDismissListener implements PopupWindow.OnDismissListener {
	
	private FindGroupActivity activity = null;
	
	SecondFilterDismissListener(FindGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		this.activity.typeText.setText(this.activity.type);
		this.activity.typeText.setTextColor(this.activity.getResources().getColor(R.color.title_white));
		this.activity.typeText.setBackgroundResource(R.drawable.last_filter);
	}
}
