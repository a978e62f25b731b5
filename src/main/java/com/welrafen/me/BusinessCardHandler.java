/*
 * Applies image results delivered through a Handler to MyBusinessCardActivity. The message's what
 * field picks the target: the avatar view, the background view, or the group avatar cache followed
 * by a list refresh so the adapter redraws its rows.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Routes loaded images to MyBusinessCardActivity by what. 0 is the avatar SoftReference, 1 is
 * the background Drawable, and 2 is a group avatar.
 */
final class BusinessCardHandler extends Handler {
    private MyBusinessCardActivity activity;

    BusinessCardHandler(MyBusinessCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Messages with any other what value are ignored.
     */
    public final void handleMessage(final Message message) {
        Bundle bundle = message.getData();
        if (message.what == 0) {
            // The reference is stored on the activity even when it is empty, which replaces any
            // earlier one; the view is set only while the bitmap is still live.
            this.activity.softAvatarRef = (SoftReference<Bitmap>) message.obj;
            if (this.activity.softAvatarRef != null && this.activity.softAvatarRef.get() != null && !this.activity.softAvatarRef.get().isRecycled()) {
                activity.avatarView.setImageBitmap(this.activity.softAvatarRef.get());
            }
        } else if (message.what == 1) {
            Drawable drawable = (Drawable) message.obj;
            if (drawable != null) {
                this.activity.avatarBackground.setBackgroundDrawable(drawable);
            }
        } else if (message.what == 2) {
            // Senders of what 2 must put avatar_url in the message's data bundle, because it is
            // the cache key the adapter looks up.
            this.activity.cacheMap.put(bundle.getString("avatar_url"),
                    (SoftReference<Bitmap>) message.obj);
            this.activity.cardListAdapter.notifyDataSetChanged();
        }
    }
}
