/*
 * Closes the activity's publishPopup when a press starts on the view; every event returns false,
 * so the touch is never consumed and the view still handles it.
 */
package com.welrafen;

import android.view.MotionEvent;
import android.view.View;

final class BodyTabTouchListener implements View.OnTouchListener {

    private BodyTabActivity activity;

    BodyTabTouchListener(BodyTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.publishPopup.dismiss();
            return false;
        }

        return false;
    }

}
