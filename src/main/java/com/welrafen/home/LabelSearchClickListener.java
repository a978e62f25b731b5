/*
 * Opens LabelSearchDynamicActivity for one label. The label fixed at construction is sent as the
 * "label_search" extra in an explicit intent started from the activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelSearchClickListener
  implements View.OnClickListener
{
  private final String label;
  private AllActivity activity = null;
  
  LabelSearchClickListener(AllActivity activity, String label)
  {
    this.activity = activity;
    this.label = label;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent().putExtra("label_search", this.label);
    intent.setClass(this.activity, LabelSearchDynamicActivity.class);
    this.activity.startActivity(intent);
  }
}
