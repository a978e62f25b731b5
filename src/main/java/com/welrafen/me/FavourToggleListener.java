/*
 * Flips the favour flag of one dynamic item, moves its favour count by one, refreshes the list,
 * and then starts a background task to add or delete the favour on the server. Both tasks get the
 * same six string parameters: the session's account, encrypted password, session id, Android
 * token, the fixed string "welrafen", and the dynamic id.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DynamicItem;

/**
 * Toggles the favour state of a dynamic
 */
final class FavourToggleListener implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the dynamic item */
  private DynamicItem dynamic = null;

  /**
   * Constructor
   */
  public FavourToggleListener(final OtherDynamicActivity otherDynamicActivity, final DynamicItem dynamic_item)
  {
    activity = otherDynamicActivity;
    dynamic = dynamic_item;
  }

  @Override
  public final void onClick(final View view)
  {
    // A null flag, or anything other than "Y", counts as not favoured, so the first tap adds a
    // favour.
    if (dynamic.getFavour() == null || !dynamic.getFavour().equals("Y"))
    {
      dynamic.setFavour("Y");
      // The count is stored as a string, so it is parsed as a long, changed and turned back, for
      // example "7" becomes "8". A non-numeric count makes parseLong throw NumberFormatException
      // out of onClick after the flag is already set.
      dynamic.setFavourCounts((Long.parseLong(dynamic.getFavourCounts()) + 1) + "");
      activity.listAdapter.notifyDataSetChanged();
      String dynamicId = dynamic.getId();
      // The add task is kept in the activity's tagAdapter field; the delete path uses
      // layoutAdapter.
      activity.tagAdapter = new AddFavourTask(activity);
      activity.tagAdapter.execute(new String[] { activity.sessionInfo.getAccount(), activity.sessionInfo.getEncryptPwd(), activity.sessionInfo.getSessionId(), activity.sessionInfo.getAndroidToken(), "welrafen", dynamicId });
    }
    else
    {
      dynamic.setFavour("N");
      // Removing a favour subtracts one the same way, so "8" goes back to "7".
      dynamic.setFavourCounts((Long.parseLong(dynamic.getFavourCounts()) - 1) + "");
      activity.listAdapter.notifyDataSetChanged();
      String dynamicId = dynamic.getId();
      activity.layoutAdapter = new DeleteTask(activity);
      activity.layoutAdapter.execute(new String[] { activity.sessionInfo.getAccount(), activity.sessionInfo.getEncryptPwd(), activity.sessionInfo.getSessionId(), activity.sessionInfo.getAndroidToken(), "welrafen", dynamicId });
    }
  }
}
