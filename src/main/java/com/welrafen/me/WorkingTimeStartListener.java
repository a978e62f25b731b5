package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.WheelChangeListener;
import com.welrafen.definedview.WheelView2;

final class WorkingTimeStartListener implements WheelChangeListener {

	private EditWorkingTimeActivity activity;
	
	WorkingTimeStartListener(EditWorkingTimeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Any wheel movement enables the confirm button and records the selected start entry. The
	 * index must lie within startTimes.
	 */
	@Override
	public final void onWheelChanged(WheelView2 view) {
		activity.confirmButton.setTextColor(activity.getResources().getColorStateList(R.color.orange_red));
		activity.confirmButton.setEnabled(true);
		int currentIndex = view.getCurrentIndex();
		activity.startTime = (String) activity.startTimes.get(currentIndex);
	}
}
