/*
 * Receives PictureLoadThread results on the looper of the thread that created this handler. It
 * stores each bitmap reference under its picture name in loadedImages, then refreshes the gallery
 * so that PictureGalleryAdapter binds the picture again.
 */
package com.welrafen.home;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ViewPictureHandler
  extends Handler
{
  private ViewPictureActivity activity;
  
  ViewPictureHandler(ViewPictureActivity paramViewPictureActivity)
  {
    this.activity = paramViewPictureActivity;
  }
  
  public final void handleMessage(Message paramMessage)
  {
    SoftReference localSoftReference = (SoftReference)paramMessage.obj;
    String str = paramMessage.getData().getString("pic_url");
    // A null or cleared reference is stored as well; the adapter treats it as a miss on the next
    // bind and starts another load.
    this.activity.loadedImages.put(str, localSoftReference);
    this.activity.galleryAdapter.notifyDataSetChanged();
  }
}
