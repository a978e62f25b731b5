/*
 * On any touch, hides the activity's rootLayout if it is showing; when inputEdit has focus it also
 * hides the soft keyboard and makes inputEdit unfocusable.
 */
package com.welrafen.me;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {

    private OtherDynamicActivity activity = null;

    HideKeyboardTouchListener(OtherDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (activity.rootLayout.getVisibility() == View.VISIBLE) {
            activity.rootLayout.setVisibility(View.GONE);

            if (activity.inputEdit.isFocused()) {
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus()
                        .getApplicationWindowToken(), 
                        InputMethodManager.HIDE_NOT_ALWAYS);
                activity.inputEdit.setFocusable(false);
            }
        }
        // Returns false, so the touch is not consumed and the touched view still handles it.
        return false;
    }
}
