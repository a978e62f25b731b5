/*
 * Dims the details screen's window: it sets the window alpha to 0.7, sets the dim-behind flag to
 * match that alpha, and writes the changed attributes back.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.view.WindowManager;

final class WindowAlphaRunnable implements Runnable {

    private ActivityDetailsActivity activity;

    WindowAlphaRunnable(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        // activity.context is cast to Activity, so it must be an Activity instance or a
        // ClassCastException is thrown.
        WindowManager.LayoutParams lp = ((Activity)activity.context).getWindow().getAttributes();
        lp.alpha = 0.7f;
        // Opaque alpha would clear the dim flag; any lower value adds it.
        if (lp.alpha == 1.0f) {

            ((Activity)activity.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {

            ((Activity)activity.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)activity.context).getWindow().setAttributes(lp);
    }
}
