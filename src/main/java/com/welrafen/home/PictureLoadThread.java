/*
 * Loads one picture off the main thread. The file under picturesDir is downloaded first if it is
 * not there, then decoded with decodeScaledBySize. The result is posted with the picture name to
 * activity.imageHandler, so the cache update and the gallery refresh happen on the handler's
 * thread.
 */
package com.welrafen.home;

import android.os.Bundle;
import android.os.Message;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class PictureLoadThread
  extends Thread
{
  private String picUrl = null;
  private ViewPictureActivity activity;
  
  public PictureLoadThread(ViewPictureActivity paramViewPictureActivity, String paramString)
  {
    this.activity = paramViewPictureActivity;
    this.picUrl = paramString;
  }
  
  public final void run()
  {
    super.run();
    // download the picture only if it is not cached on disk yet
    if (!new File(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(this.picUrl).toString()).exists()) {
      HttpUtil.downloadImage(this.picUrl, StoragePaths.picturesDir);
    }
    SoftReference localSoftReference = ImageUtils.decodeScaledBySize(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(this.picUrl).toString());
    Message localMessage = new Message();
    localMessage.obj = localSoftReference;
    Bundle localBundle = new Bundle();
    String str3 = this.picUrl;
    // The "pic_url" key must match the key that ViewPictureHandler reads back.
    localBundle.putString("pic_url", str3);
    localMessage.setData(localBundle);
    this.activity.imageHandler.sendMessage(localMessage);
  }
}
