/*
 * When its popup is dismissed, restores RecentEventActivity's area header: the label shows
 * selectedArea again, in the dark font colour, over the normal header background.
 */
package com.welrafen.discovery;

import android.widget.PopupWindow;

import com.welrafen.R;

final class PopupDismissListener1 implements PopupWindow.OnDismissListener {
    private RecentEventActivity activity = null;
    
    PopupDismissListener1(RecentEventActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        // selectedArea is read at dismiss time, not when the listener is constructed.
        activity.areaText.setText(activity.selectedArea);
        activity.areaText.setTextColor(activity.getResources().getColor(R.color.font_black_dark));
        activity.areaText.setBackgroundResource(R.drawable.bg_discovery_header_item_normal);
    }
}
