/*
 * When the area filter popup closes, the area label on RecentEventActivity is reset to the
 * selected area text, the unselected colour and the base background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;
import com.welrafen.R;

final class FirstFilterDismissListener implements PopupWindow.OnDismissListener {
	
	private RecentEventActivity activity;
	
	FirstFilterDismissListener(RecentEventActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.areaText.setText(activity.selectedArea);
		activity.areaText.setTextColor(activity.getResources().getColor(R.color.radio_group_unselect));
		activity.areaText.setBackgroundResource(R.drawable.ic_event_base_42);
	}
}
