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
    new AddPictureClickListener(this.activity).onClick(view);
  }
}
