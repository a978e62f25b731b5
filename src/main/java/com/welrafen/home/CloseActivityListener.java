package com.welrafen.home;

import android.content.DialogInterface;

final class CloseActivityListener
  implements DialogInterface.OnClickListener
{
  private PublishPersonalDynamicActivity activity;

  CloseActivityListener(PublishPersonalDynamicActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
    this.activity.overridePendingTransition(2130968580, 2130968581);
  }
}
