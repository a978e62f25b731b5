package com.welrafen.daka;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Receives a SoftReference<Bitmap> in msg.obj and puts it into the photo view.
 */
final class PhotoHandler extends Handler {
    private DaKaApplyStep02PhotoActivity activity;

    PhotoHandler(DaKaApplyStep02PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once hasPhoto is true, later messages leave cachedBitmap and photoView unchanged.
        if (!activity.hasPhoto) {
            activity.cachedBitmap = (SoftReference<Bitmap>) msg.obj;

            // The reference may already be cleared or the bitmap recycled. In either case the view
            // keeps its current image.
            if (activity.cachedBitmap != null && activity.cachedBitmap.get() != null && !activity.cachedBitmap.get().isRecycled()) {
                activity.photoView.setImageBitmap(activity.cachedBitmap.get());
            }
        }
    }
}
