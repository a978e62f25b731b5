package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ImageOptionsDialogListener
  implements DialogInterface.OnClickListener
{
  final ImageOptionsClickListener owner;

  ImageOptionsDialogListener(ImageOptionsClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == 0)
    {
      this.owner.activity.imagePaths.remove(this.owner.position);
      this.owner.activity.imageAdapter.notifyDataSetChanged();
    }
    else if (which == 1)
    {
      new AlertDialog.Builder(this.owner.activity).setTitle("选择图片").setItems(new String[] { "拍照", "手机相册", "取消" }, new ReplacePictureSourceListener(this)).show();
    }
    dialog.dismiss();
  }
}
