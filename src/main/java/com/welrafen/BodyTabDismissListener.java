/*
 * Popup dismiss listener that ignores the activity passed in and does nothing on dismissal.
 */
package com.welrafen;

import android.widget.PopupWindow;

final class BodyTabDismissListener implements PopupWindow.OnDismissListener {
    BodyTabDismissListener(BodyTabActivity bodyTabActivity) {

    }

    @Override
    public final void onDismiss() {
    }
}
