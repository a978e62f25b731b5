/*
 * When the end-time wheel moves, this enables the confirm button in orange-red and records the
 * selected entry of endTimes as the activity's endTime.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class WorkingTimeEndListener implements OnWheelChangedListener {

	private EditWorkingTimeActivity activity;
	
	WorkingTimeEndListener(EditWorkingTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView view) {
		activity.confirmButton.setTextColor(activity.getResources().getColorStateList(R.color.orange_red));
		activity.confirmButton.setEnabled(true);
		int currentIndex = view.getCurrentItem();
		// The wheel index must lie within the bounds of endTimes.
		activity.endTime = (String) activity.endTimes.get(currentIndex);
	}
}
