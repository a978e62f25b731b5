/*
 * Shows a decoded image in BookingPrivateActivity on the handler's thread: the message obj is cast
 * to a SoftReference holding a Bitmap and stored as the activity's cachedBitmap.
 */
package com.welrafen.playplus;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class BookingPrivateHandler extends Handler {

    private BookingPrivateActivity activity;

    BookingPrivateHandler(BookingPrivateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        activity.cachedBitmap = (SoftReference) message.obj;
        // A null obj, a cleared reference or a recycled bitmap leaves the current image unchanged,
        // though cachedBitmap is still overwritten.
        if (activity.cachedBitmap != null && activity.cachedBitmap.get() != null && !((Bitmap) activity.cachedBitmap.get()).isRecycled()) {
            activity.imageView.setImageBitmap((Bitmap) activity.cachedBitmap.get());
        }
    }
}
