/*
 * Reacts to the second wheel of the school-entry time picker in the same way as the first. Each
 * change enables the green save button and stores the selected label.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class InschoolSecondWheelListener implements OnWheelChangedListener {
	private EditInschoolTimeActivity activity = null;
	InschoolSecondWheelListener(
			EditInschoolTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onChanged(OrientedScrollView wheel) {
		activity.saveButton.setTextColor(activity.getResources().getColorStateList(R.color.org_green));
		activity.saveButton.setEnabled(true);
		int chooseIndex = wheel.getCurrentItem();
		// secondWheelItems must have a String at each index the wheel can report, or the get or
		// cast throws.
		activity.secondSelected = (String) activity.secondWheelItems.get(chooseIndex);
	}
}
