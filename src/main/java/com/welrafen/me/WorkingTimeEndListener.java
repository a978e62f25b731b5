package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.WheelChangeListener;
import com.welrafen.definedview.WheelView2;

final class WorkingTimeEndListener implements WheelChangeListener {

	private EditWorkingTimeActivity activity;
	
	WorkingTimeEndListener(EditWorkingTimeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Any wheel movement enables the confirm button and records the selected end entry. The index
	 * must lie within endTimes.
	 */
	@Override
	public final void onWheelChanged(WheelView2 view) {
		activity.confirmButton.setTextColor(activity.getResources().getColorStateList(R.color.orange_red));
		activity.confirmButton.setEnabled(true);
		int currentIndex = view.getCurrentIndex();
		activity.endTime = (String) activity.endTimes.get(currentIndex);
	}
}
