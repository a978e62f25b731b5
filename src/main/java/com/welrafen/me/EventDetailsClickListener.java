/*
 * Opens the event details screen for the event linked to a dynamic item, passing the item's
 * activity id as "id".
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.discovery.EventDetails01Activity;

/**
 * 跳转到活动详情页
 */
final class EventDetailsClickListener implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the dynamic item */
  private DynamicItem dynamic = null;

  /**
   * Constructor
   */
  public EventDetailsClickListener(final OtherDynamicActivity otherDynamicActivity, final DynamicItem dynamic_item)
  {
    activity = otherDynamicActivity;
    dynamic = dynamic_item;
  }

  @Override
  public final void onClick(final View view)
  {

    Intent intent = new Intent();
    intent.putExtra("id", dynamic.getActivityId());
    // server_time is put as an empty string rather than left out, so getStringExtra on the
    // receiving side yields "" instead of null.
    intent.putExtra("server_time", "");
    intent.setClass(activity, EventDetails01Activity.class);
    activity.startActivity(intent);
  }
}
