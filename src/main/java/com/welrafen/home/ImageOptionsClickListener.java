package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class ImageOptionsClickListener
  implements View.OnClickListener
{
  String imagePath = null;
  PublishPersonalDynamicActivity activity;
  int position = 0;

  public ImageOptionsClickListener(PublishPersonalDynamicActivity activity, int position, String imagePath)
  {
    this.activity = activity;
    this.position = position;
    this.imagePath = imagePath;
  }

  @Override
  public final void onClick(View view)
  {
    new AlertDialog.Builder(this.activity).setTitle("提示").setItems(new String[] { "删除图片", "更换图片", "取消" }, new ImageOptionsDialogListener(this)).show();
  }
}
