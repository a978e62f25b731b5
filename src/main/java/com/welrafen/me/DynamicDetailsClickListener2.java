/*
 * Opens the dynamic details screen for one item whatever its comment rights are. It passes the id,
 * the favour and collected flags, the rights value with its message and group list, and the
 * publisher's name, avatar, type and content as extras. The extras match the details branch of
 * CommentClickListener except that other_id is not sent.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.data2.GroupInfo;

/**
 * 跳转到动态详情
 */
final class DynamicDetailsClickListener2 implements View.OnClickListener
{
  /** the dynamic activity */
  private OtherDynamicActivity activity = null;

  /** the dynamic item */
  private DynamicItem dynamic = null;

  /**
   * Constructor
   */
  public DynamicDetailsClickListener2(final OtherDynamicActivity otherDynamicActivity, final DynamicItem dynamic_item)
  {
    activity = otherDynamicActivity;
    dynamic = dynamic_item;
  }

  @Override
  public final void onClick(final View view)
  {
    Intent intent = new Intent();
    intent.putExtra("id", dynamic.getId());
    intent.putExtra("favour", dynamic.getFavour());
    intent.putExtra("collected", dynamic.getCollected());
    // getCommentRights must not be null. LoadDynamicsTask always sets one, but msg and group list
    // are filled only when rights is not "Y".
    GroupInfo right = dynamic.getCommentRights();
    intent.putExtra("right", right.getTitle());
    intent.putExtra("right_msg", right.getSubtitle());
    // Title, summary and user type are sent as null; the String casts tell the compiler which
    // putExtra overload to use.
    intent.putExtra("user_type", (String) null);
    intent.putExtra("user_name", dynamic.getName());
    intent.putExtra("group_list", right.getItems());
    intent.putExtra("publisher_avatar", dynamic.getAvatar());
    // The item's name fills both user_name and publisher_name.
    intent.putExtra("publisher_name", dynamic.getName());
    intent.putExtra("publish_type", dynamic.getType());
    intent.putExtra("publish_title", (String) null);
    intent.putExtra("publish_summary", (String) null);
    intent.putExtra("publish_content", dynamic.getContent());
    intent.setClass(activity, DynamicDetailsActivity.class);
    activity.startActivity(intent);
  }
}
