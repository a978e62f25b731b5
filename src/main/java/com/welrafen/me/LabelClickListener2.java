/*
 * Opens LabelSearchDynamicActivity for one label when a view is clicked, passing the label in the
 * label_search extra; the label is fixed when the listener is built.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.LabelSearchDynamicActivity;

final class LabelClickListener2 implements OnClickListener {
  private MyDynamicActivity activity = null;
  
  // 标签名
  private final String label;

  LabelClickListener2(MyDynamicActivity activity, String label) {
    this.activity = activity;
    this.label = label;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent();
    intent.putExtra("label_search", label);
    intent.setClass(activity, LabelSearchDynamicActivity.class);
    activity.startActivity(intent);
  }
}
