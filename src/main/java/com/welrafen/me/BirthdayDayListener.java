/*
 * Reacts to the day wheel: any turn enables the save button with the action-bar text color, and
 * stores the day found at the wheel's current index in the activity's dayList.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class BirthdayDayListener implements OnWheelChangedListener {

	private EditBirthdayActivity activity;

	BirthdayDayListener(EditBirthdayActivity act) {
		activity = act;
	}

	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(
				activity.getResources().getColorStateList(R.color.action_bar_menu_color));
		activity.saveButton.setEnabled(true);

		final int index = wheel.getCurrentItem();
		activity.day = activity.dayList.get(index);	
	}
}
