package com.welrafen.home;

import android.content.Intent;
import android.view.View;

final class GoToFindGroupClickListener
  implements View.OnClickListener
{
  private AllActivity activity = null;
  
  GoToFindGroupClickListener(AllActivity paramAllActivity)
  {
    this.activity = paramAllActivity;
  }
  
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("go_to_find_group");
    this.activity.sendBroadcast(localIntent);
  }
}
