package com.welrafen.home;

import android.content.Intent;
import android.view.View;

final class GoToFindGroupListener
  implements View.OnClickListener
{
  private AllActivity activity;

  GoToFindGroupListener(AllActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setAction("go_to_find_group");
    this.activity.sendBroadcast(intent);
  }
}
