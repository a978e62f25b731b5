/*
 * Applies decoded bitmaps to the event details screen on this handler's thread. Each message
 * carries a SoftReference<Bitmap> in obj and a Bundle that picks the target. The pic flag targets
 * the poster, the logo flag targets the group icon, and any other message is an avatar, cached
 * under avatar_url.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class EventDetailsHandler extends Handler {
    private EventDetails01Activity activity;

    EventDetailsHandler(EventDetails01Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // pic is checked before logo, so a bundle with both flags set updates the poster.
        if (b.getBoolean("pic")) {
            this.activity.photoRef = (SoftReference<Bitmap>) msg.obj;
            // The soft reference may already be cleared, and a recycled bitmap cannot be drawn, so
            // both are checked before the view changes.
            if (this.activity.photoRef != null && this.activity.photoRef.get() != null
                    && !this.activity.photoRef.get().isRecycled()) {
                this.activity.posterImage.setImageBitmap(this.activity.photoRef.get());
            }
        } else if (b.getBoolean("logo")) {
            this.activity.logoRef = (SoftReference<Bitmap>) msg.obj;
            if (this.activity.logoRef != null && this.activity.logoRef.get() != null
                    && !this.activity.logoRef.get().isRecycled()) {
                this.activity.groupIcon.setImageBitmap(this.activity.logoRef.get());
            }
        } else {
            // Avatar messages only fill the cache. The adapter is notified afterwards so the grid
            // rows rebind.
            this.activity.imageCache.put(b.getString("avatar_url"), (SoftReference<Bitmap>) msg.obj);
            this.activity.photoAdapter.notifyDataSetChanged();
        }
    }
}
