/*
 * Handles a tap on the comment control of a dynamic item by checking the item's comment rights,
 * held in a GroupInfo whose title is the rights value. When the value is "Y", it opens the dynamic
 * details screen with the item's id, flags, rights and publisher data. Otherwise it opens the
 * group list screen with the rights message and the allowed groups, using a slide-in transition.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

/**
 * 评论点击
 */
final class CommentClickListener implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the dynamic item */
  private DynamicItem dynamic = null;

  /**
   * Constructor
   */
  public CommentClickListener(final OtherDynamicActivity otherDynamicActivity, final DynamicItem dynamic_item)
  {
    activity = otherDynamicActivity;
    dynamic = dynamic_item;
  }

  @Override
  public final void onClick(final View view)
  {
    // getCommentRights must not return null here, because the group info is used right away.
    GroupInfo itemGroup = dynamic.getCommentRights();
    // Any title other than "Y" takes the restricted branch. This includes null and the empty
    // string that LoadDynamicsTask stores when rights is missing.
    if (itemGroup.getTitle() == null || !itemGroup.getTitle().equals("Y"))
    {
      Intent intent = new Intent();
      intent.putExtra("right_msg", itemGroup.getSubtitle());
      // user_type is sent explicitly as null; the String cast is needed so that the compiler can
      // choose one putExtra overload.
      intent.putExtra("user_type", (String) null);
      intent.putExtra("user_name", dynamic.getName());
      intent.putExtra("group_list", itemGroup.getItems());
      intent.setClass(activity, CommentRightGroupListActivity.class);
      activity.startActivity(intent);
      // The transition is applied right after startActivity so it affects this screen switch; the
      // details branch keeps the default animation.
      activity.overridePendingTransition(R.anim.activity_full_right_in, R.anim.activity_full_left_out);
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("id", dynamic.getId());
      intent.putExtra("favour", dynamic.getFavour());
      intent.putExtra("other_id", dynamic.getUserId());
      intent.putExtra("collected", dynamic.getCollected());
      // For items whose rights value is "Y", LoadDynamicsTask sets neither subtitle nor items, so
      // those extras carry whatever GroupInfo holds by default.
      intent.putExtra("right", itemGroup.getTitle());
      intent.putExtra("right_msg", itemGroup.getSubtitle());
      intent.putExtra("user_type", (String) null);
      intent.putExtra("user_name", dynamic.getName());
      intent.putExtra("group_list", itemGroup.getItems());
      intent.putExtra("publisher_avatar", dynamic.getAvatar());
      intent.putExtra("publisher_name", dynamic.getName());
      intent.putExtra("publish_type", dynamic.getType());
      intent.putExtra("publish_title", (String) null);
      intent.putExtra("publish_summary", (String) null);
      intent.putExtra("publish_content", dynamic.getContent());
      intent.setClass(activity, DynamicDetailsActivity.class);
      activity.startActivity(intent);
    }
  }
}
