/*
 * When its popup is dismissed, restores RecentEventActivity's community header: the label shows
 * selectedCommunity again, in the dark font colour, over the normal header background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;

import com.welrafen.R;

final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    private RecentEventActivity activity = null;
    
    PopupDismissListener2(RecentEventActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        // selectedCommunity is read at dismiss time, not when the listener is constructed.
        activity.communityText.setText(activity.selectedCommunity);
        activity.communityText.setTextColor(activity.getResources().getColor(R.color.font_black_dark));
        activity.communityText.setBackgroundResource(R.drawable.bg_discovery_header_item_normal);
    }
}
