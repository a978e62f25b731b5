package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.WheelChangeListener;
import com.welrafen.definedview.WheelView2;

final class InschoolFirstWheelListener implements WheelChangeListener {
	private EditInschoolTimeActivity activity = null;
	InschoolFirstWheelListener(
			EditInschoolTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSelected(WheelView2 wheel) {
		activity.saveButton.setTextColor(activity.getResources().getColorStateList(R.color.org_green));
		activity.saveButton.setEnabled(true);
		int chooseIndex = wheel.getCurrentItem();
		activity.firstSelected = (String) activity.firstWheelItems.get(chooseIndex);
	}
}
