/*
 * When its popup is dismissed, restores RecentEventActivity's status header: the label shows
 * selectedStatus again, in the dark font colour, over the normal header background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;

import com.welrafen.R;

final class PopupDismissListener3 implements PopupWindow.OnDismissListener {
    private RecentEventActivity activity = null;
    
    PopupDismissListener3(RecentEventActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        // selectedStatus is read at dismiss time, not when the listener is constructed.
        activity.statusText.setText(activity.selectedStatus);
        activity.statusText.setTextColor(activity.getResources().getColor(R.color.font_black_dark));
        activity.statusText.setBackgroundResource(R.drawable.bg_discovery_header_item_normal);
    }
}
