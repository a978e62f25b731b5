package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelSearchClickListener
  implements View.OnClickListener
{
  private final String label;
  private AllActivity activity = null;
  
  LabelSearchClickListener(AllActivity paramAllActivity, String paramString)
  {
    this.activity = paramAllActivity;
    this.label = paramString;
  }
  
  public final void onClick(View paramView)
  {
    String str = this.label;
    Intent localIntent = new Intent().putExtra("label_search", str);
    localIntent.setClass(this.activity, LabelSearchDynamicActivity.class);
    this.activity.startActivity(localIntent);
  }
}
