package com.welrafen.home;

import android.content.DialogInterface;
import com.welrafen.R;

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
    this.activity.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
  }
}
