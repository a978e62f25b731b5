/*
 * When the community filter popup closes, the community label on RecentEventActivity is reset to
 * the selected community text, the unselected colour and the base background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;
import com.welrafen.R;

final class SecondFilterDismissListener implements PopupWindow.OnDismissListener {

	private RecentEventActivity activity;
	
	SecondFilterDismissListener(RecentEventActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss() {
		activity.communityText.setText(activity.selectedCommunity);
		activity.communityText.setTextColor(activity.getResources().getColor(R.color.radio_group_unselect));
		activity.communityText.setBackgroundResource(R.drawable.ic_event_base_42);
	}
}
