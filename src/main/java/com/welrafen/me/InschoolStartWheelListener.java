/*
 * Reacts to the start-year wheel turning by enabling and recoloring the activity's save button and
 * storing the selected year in its startYear field.
 */
package com.welrafen.me;

import com.welrafen.R;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

final class InschoolStartWheelListener implements OnWheelChangedListener {

	private EditInschoolTimeActivity activity;
	
	InschoolStartWheelListener(EditInschoolTimeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onChanged(OrientedScrollView view) {
		activity.saveButton.setTextColor(activity.getResources()
				.getColorStateList(R.color.txt_green_black_selector));
		activity.saveButton.setEnabled(true);
		// The wheel index is used directly as a position in startYears, so that list must hold the
		// wheel's items in the same order.
		int currentIndex = view.getCurrentItem();
		activity.startYear = (String) activity.startYears.get(currentIndex);
	}

}
