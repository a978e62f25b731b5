/*
 * Toggles the collected state of one dynamic item. It flips the item's flag, refreshes the list at
 * once, and then starts a background request through the shared activity: a collect request when
 * the flag was not "Y", and a cancel request otherwise.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.api.CancelCollectTask;
import com.welrafen.api.CollectedContentTask;

/**
 * 调用收藏接口
 */
final class CollectToggleListener implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the dynamic item */
  private DynamicItem dynamic = null;

  /**
   * Constructor
   */
  public CollectToggleListener(final OtherDynamicActivity otherDynamicActivity, final DynamicItem dynamic_item)
  {
    activity = otherDynamicActivity;
    dynamic = dynamic_item;
  }

  @Override
  public final void onClick(final View v)
  {
    // A null flag, or any value other than "Y", counts as not collected, so the first tap on such
    // an item always collects it.
    if (dynamic.getCollected() == null || !dynamic.getCollected().equals("Y"))
    {
      dynamic.setCollected("Y");
      // The adapter is refreshed before the request starts, so the row shows the new state without
      // waiting for the server.
      activity.adapter.notifyDataSetChanged();

      String dynamicId = dynamic.getId();
      // The task goes into a field of the activity, so a later tap replaces that reference; it is
      // built with the activity's current session.
      activity.collectTask = new CollectedContentTask(activity.session);
      activity.collectTask.execute(new String[] { dynamicId });
    }
    else
    {
      dynamic.setCollected("N");
      activity.adapter.notifyDataSetChanged();

      String dynamicId = dynamic.getId();
      // Cancelling stores its task in a separate activity field from collecting, so the two
      // directions never overwrite each other's reference.
      activity.cancelCollectTask = new CancelCollectTask(activity.session);
      activity.cancelCollectTask.execute(new String[] { dynamicId });
    }
  }
}
