/*
 * When the status filter popup closes, the status label on RecentEventActivity is reset to the
 * selected status text, the unselected colour and the base background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;
import com.welrafen.R;

final class ThirdFilterDismissListener implements PopupWindow.OnDismissListener {
	
	private RecentEventActivity activity;
	
	ThirdFilterDismissListener(RecentEventActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.statusText.setText(activity.selectedStatus);
		activity.statusText.setTextColor(activity.getResources().getColor(R.color.radio_group_unselect));
		activity.statusText.setBackgroundResource(R.drawable.ic_event_base_42);
	}
}
