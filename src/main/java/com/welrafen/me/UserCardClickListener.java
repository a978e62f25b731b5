/*
 * Opens a user's profile screen on tap, choosing the screen by user type. The type "xiaomi" opens
 * WelraFenXiaoMiInfoActivity with the id as "xiaomi_id". Any other type, null included, opens the
 * business card screen with "other_id" and "user_type".
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * 跳到个人名片
 */
final class UserCardClickListener implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** user id */
  private String userId = null;

  /** user type */
  private String userType = null;

  /**
   * Constructor
   */
  public UserCardClickListener(final OtherDynamicActivity otherDynamicActivity, final String user_id, final String user_type)
  {
    activity = otherDynamicActivity;
    userId = user_id;
    userType = user_type;
  }

  @Override
  public final void onClick(final View view)
  {
    Intent intent = new Intent();
    // The null check comes first, so a null type falls through to the business card branch without
    // an exception; the comparison is case-sensitive.
    if (userType != null && userType.equals("xiaomi"))
    {
      intent.putExtra("xiaomi_id", userId);
      intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
      activity.startActivity(intent);
    }
    else
    {
      intent.putExtra("other_id", userId);
      intent.putExtra("user_type", userType);
      intent.setClass(activity, OtherBusinessCardActivity.class);
      activity.startActivity(intent);
    }
  }
}
