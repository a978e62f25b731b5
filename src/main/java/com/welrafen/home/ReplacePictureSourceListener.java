package com.welrafen.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class ReplacePictureSourceListener
  implements DialogInterface.OnClickListener
{
  private ImageOptionsDialogListener owner;

  ReplacePictureSourceListener(ImageOptionsDialogListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == 0)
    {
      this.owner.owner.activity.editIndex = this.owner.owner.position;
      this.owner.owner.activity.currentImageName = this.owner.owner.imagePath;
      File dir = new File(StoragePaths.personalDynamicDir);
      if (!dir.exists())
        dir.mkdirs();
      Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      captureIntent.putExtra("output", Uri.fromFile(new File(StoragePaths.personalDynamicDir + "/image.jpg")));
      this.owner.owner.activity.startActivityForResult(captureIntent, 1);
    }
    else if (which == 1)
    {
      this.owner.owner.activity.editIndex = this.owner.owner.position;
      this.owner.owner.activity.currentImageName = this.owner.owner.imagePath;
      File dir = new File(StoragePaths.personalDynamicDir);
      if (!dir.exists())
        dir.mkdirs();
      Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
      pickIntent.setType("image/*");
      this.owner.owner.activity.startActivityForResult(pickIntent, 2);
    }
    dialog.dismiss();
  }
}
