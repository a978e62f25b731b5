package com.welrafen.discovery;

import android.widget.PopupWindow;

final class FirstFilterDismissListener implements PopupWindow.OnDismissListener {
	
	private RecentEventActivity activity;
	
	FirstFilterDismissListener(RecentEventActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		// When the area popup closes, the tab shows the chosen area and its resting colour and
		// background again.
		activity.areaText.setText(activity.selectedArea);
		activity.areaText.setTextColor(activity.getResources().getColor(2131230746));
		activity.areaText.setBackgroundResource(2130837796);
	}
}
