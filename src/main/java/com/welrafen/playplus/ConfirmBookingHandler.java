/*
 * Shows a decoded image in ConfirmBookingActivity on the handler's thread: the message obj is cast
 * to a SoftReference holding a Bitmap and kept as the activity's cachedBitmap.
 */
package com.welrafen.playplus;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ConfirmBookingHandler extends Handler {

    private ConfirmBookingActivity activity;

    ConfirmBookingHandler(ConfirmBookingActivity confirmBookingActivity) {
        super();
        this.activity = confirmBookingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        activity.cachedBitmap = (SoftReference) message.obj;
        // The image view changes only when the reference exists, is not cleared and its bitmap is
        // not recycled; cachedBitmap is replaced either way.
        if (activity.cachedBitmap != null &&
                activity.cachedBitmap.get() != null &&
                !((Bitmap) activity.cachedBitmap.get()).isRecycled()) {
            activity.imageView.setImageBitmap((Bitmap) activity.cachedBitmap.get());
        }
    }
}
