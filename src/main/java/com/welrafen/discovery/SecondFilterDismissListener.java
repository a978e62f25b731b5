package com.welrafen.discovery;

import android.widget.PopupWindow;

final class SecondFilterDismissListener implements PopupWindow.OnDismissListener {

	private RecentEventActivity activity;
	
	SecondFilterDismissListener(RecentEventActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss() {
		// When the community popup closes, the tab shows the chosen community and its resting
		// colour and background again.
		activity.communityText.setText(activity.selectedCommunity);
		activity.communityText.setTextColor(activity.getResources().getColor(2131230746));
		activity.communityText.setBackgroundResource(2130837796);
	}
}
