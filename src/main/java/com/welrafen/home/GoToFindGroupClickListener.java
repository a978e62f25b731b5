/*
 * When clicked, sends a broadcast with the action "go_to_find_group" and no extras, for whichever
 * receiver is registered for that action to handle.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

final class GoToFindGroupClickListener
  implements View.OnClickListener
{
  private AllActivity activity = null;
  
  GoToFindGroupClickListener(AllActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setAction("go_to_find_group");
    this.activity.sendBroadcast(intent);
  }
}
