/*
 * Reacts to the first wheel of the school-entry time picker. Any change turns the save button
 * green, enables it, and records the label at the wheel's current index.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class InschoolFirstWheelListener implements OnWheelChangedListener {
	private EditInschoolTimeActivity activity = null;
	InschoolFirstWheelListener(
			EditInschoolTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(activity.getResources().getColorStateList(R.color.org_green));
		activity.saveButton.setEnabled(true);
		int chooseIndex = wheel.getCurrentItem();
		// firstWheelItems must hold a String at every index the wheel can report, or the get or
		// cast throws.
		activity.firstSelected = (String) activity.firstWheelItems.get(chooseIndex);
	}
}
