/*
 * While hasPhoto is false, takes the SoftReference<Bitmap> in msg.obj on the Looper of the
 * creating thread, stores it as the activity's photoCache, and shows it in photoView.
 */
package com.welrafen.daka;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class PhotoHandler extends Handler {
    private DaKaApplyStep02PhotoActivity activity;

    PhotoHandler(DaKaApplyStep02PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once hasPhoto is true, later messages leave photoCache and photoView unchanged.
        if (!activity.hasPhoto) {
            activity.photoCache = (SoftReference<Bitmap>) msg.obj;

            // A cleared or recycled bitmap is stored but not displayed.
            if (activity.photoCache != null && activity.photoCache.get() != null && !activity.photoCache.get().isRecycled()) {
                activity.photoView.setImageBitmap(activity.photoCache.get());
            }
        }
    }
}
