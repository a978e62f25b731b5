package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ImageDownloadReceiver8 extends BroadcastReceiver {
  private PublishPersonalDynamicActivity activity;

  ImageDownloadReceiver8(PublishPersonalDynamicActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("image_download_finish"))
    {
      SoftReference reference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + this.activity.eventPicUrl, this.activity.eventPicWidth, this.activity.eventPicHeight);
      this.activity.bitmapCache.put(this.activity.eventPicUrl, reference);
      if ((reference != null) && (reference.get() != null) && (!((Bitmap)reference.get()).isRecycled()))
        this.activity.eventImage.setImageBitmap((Bitmap)reference.get());
    }
  }
}
