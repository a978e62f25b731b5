package com.welrafen.home;

import android.app.AlertDialog;
import android.view.View;

final class PictureSourceClickListener
  implements View.OnClickListener
{
  PublishPersonalDynamicActivity activity;

  private PictureSourceClickListener(PublishPersonalDynamicActivity activity)
  {
    this.activity = activity;
  }

  PictureSourceClickListener(PublishPersonalDynamicActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onClick(View view)
  {
    new AlertDialog.Builder(this.activity).setTitle("选择图片").setItems(new String[] { "拍照", "手机相册", "取消" }, new PictureSourceDialogListener(this)).show();
  }
}
