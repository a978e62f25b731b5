package com.welrafen.home;

import android.content.Intent;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

final class ImageSaveThread3 extends Thread
{
  private PublishPersonalDynamicActivity activity;
  private ArrayList fileNames = null;
  private ArrayList filePaths = null;

  public ImageSaveThread3(PublishPersonalDynamicActivity activity, ArrayList filePaths, ArrayList fileNames)
  {
    this.activity = activity;
    this.filePaths = filePaths;
    this.fileNames = fileNames;
  }

  @Override
  public final void run()
  {
    super.run();
    for (int i = 0; i < this.filePaths.size(); i++)
    {
      String sourcePath = (String)this.filePaths.get(i);
      String targetName = (String)this.fileNames.get(i);
      ImageUtils.compressRotatedCopy(StoragePaths.personalDynamicDir + "/" + targetName, sourcePath);
      Intent intent = new Intent();
      intent.setAction("load_image_finish");
      intent.putExtra("target_name", targetName);
      this.activity.sendBroadcast(intent);
    }
  }
}
