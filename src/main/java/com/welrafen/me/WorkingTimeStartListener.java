/*
 * When the start-time wheel moves, this turns the confirm button orange-red, enables it and stores
 * the selected entry of startTimes as the activity's startTime.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class WorkingTimeStartListener implements OnWheelChangedListener {

	private EditWorkingTimeActivity activity;
	
	WorkingTimeStartListener(EditWorkingTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView view) {
		activity.confirmButton.setTextColor(activity.getResources().getColorStateList(R.color.orange_red));
		activity.confirmButton.setEnabled(true);
		int currentIndex = view.getCurrentItem();
		// The wheel's current index must fall inside startTimes.
		activity.startTime = (String) activity.startTimes.get(currentIndex);
	}
}
