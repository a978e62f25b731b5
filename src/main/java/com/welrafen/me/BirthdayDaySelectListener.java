/*
 * Reacts to a turn of the day wheel on the birthday editor by enabling the save button and storing
 * the chosen day, read from the activity's days list, into its day field.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class BirthdayDaySelectListener implements OnWheelChangedListener {

	private EditBirthdayActivity activity=null;
	
	BirthdayDaySelectListener(EditBirthdayActivity editBirthdayActivity){
		activity=editBirthdayActivity;
	}

	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(activity.getResources().getColorStateList(R.color.white));
		activity.saveButton.setEnabled(true);
		int dayIndex=wheel.getCurrentItem();
		// The wheel index is a position in days, which holds 1 to N, so index 0 gives day 1.
		activity.day=(Integer)activity.days.get(dayIndex);
	}

}
