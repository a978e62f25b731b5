/*
 * Applies bitmaps to EventDetails01Activity, where msg.obj is a SoftReference to a Bitmap and the
 * bundle's flags say which image it is. The pic flag is checked first and sets the cover. The logo
 * flag sets the group logo. Any other message is treated as an avatar keyed by its URL.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadHandler extends Handler {

  private EventDetails01Activity activity = null;

  ImageLoadHandler(EventDetails01Activity activity) {
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void handleMessage(Message msg) {
    Bundle data = msg.getData();
    if (data.getBoolean("pic")) {
      activity.coverCache = (SoftReference<Bitmap>) msg.obj;
      if (activity.coverCache != null && activity.coverCache.get() != null && !activity.coverCache.get().isRecycled()) {
        activity.coverImage.setImageBitmap(activity.coverCache.get());
      }
    } else if (data.getBoolean("logo")) {
      activity.logoCache = (SoftReference<Bitmap>) msg.obj;
      if (activity.logoCache != null && activity.logoCache.get() != null && !activity.logoCache.get().isRecycled()) {
        activity.groupLogo.setImageBitmap(activity.logoCache.get());
      }
    } else {
      // The avatar is cached even if its bitmap is already gone. The adapter redraws from
      // imageCache and falls back to the default icon.
      activity.imageCache.put(data.getString("avatar_url"), (SoftReference<Bitmap>) msg.obj);
      activity.avatarAdapter.notifyDataSetChanged();
    }
  }
}
