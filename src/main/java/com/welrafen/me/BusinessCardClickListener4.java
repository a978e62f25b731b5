/*
 * Opens another user's business card screen on click, passing the id and type as the extras
 * "other_id" and "user_type". Both values are fixed when the listener is built, so each view that
 * opens a different user needs its own instance.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * 跳到个人名片
 */
final class BusinessCardClickListener4 implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the other user's id */
  private String otherId = null;

  /** the user type */
  private String userType = null;

  /**
   * Constructor
   */
  public BusinessCardClickListener4(final OtherDynamicActivity otherDynamicActivity, final String other_id, final String user_type)
  {
    activity = otherDynamicActivity;
    otherId = other_id;
    userType = user_type;
  }

  @Override
  public final void onClick(final View view)
  {
    Intent intent = new Intent();
    intent.putExtra("other_id", otherId);
    intent.putExtra("user_type", userType);
    // The owning activity is both the intent's context and the one that starts the card screen, so
    // the card opens on top of it.
    intent.setClass(activity, OtherBusinessCardActivity.class);
    activity.startActivity(intent);
  }
}
