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
    String str = this.label;
    Intent intent = new Intent().putExtra("label_search", str);
    intent.setClass(this.activity, LabelSearchDynamicActivity.class);
    this.activity.startActivity(intent);
  }
}
