/*
 * Opens a profile-style screen when a dynamic entry's avatar is tapped, choosing the target
 * activity from the entry's user type and passing the needed ids as Intent extras.
 * DynamicListAdapter3 builds a new listener each time it binds a row, so each instance holds the
 * item that row showed at that moment.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

final class AvatarClickListener
  implements View.OnClickListener
{
  private PersonalDynamicActivity activity;
  private DynamicItem item = null;

  public AvatarClickListener(PersonalDynamicActivity activity, DynamicItem item)
  {
      this.activity = activity;

    this.item = null;
    this.item = item;
  }

  /**
   * Fields are read from the item at tap time, not at construction, and item must be non-null
   * because getUserType is called on it directly; equals is case-sensitive, so "CS" falls through
   * to the business-card branch.
   */
  public final void onClick(View v)
  {
    // "cs" opens group info by group id. "xiaomi" opens WelraFenXiaoMiInfoActivity with id, name
    // and summary. Null or any other type opens the business card by user id.
    if ((this.item.getUserType() != null) && (this.item.getUserType().equals("cs")))
    {
      Intent intent = new Intent();
      intent.putExtra("group_id", this.item.getGroupId());
      intent.setClass(this.activity, GroupInfoActivity.class);
      this.activity.startActivity(intent);
    }
    else if ((this.item.getUserType() != null) && (this.item.getUserType().equals("xiaomi")))
    {
      Intent intent = new Intent();
      intent.putExtra("xiaomi_id", this.item.getUserId());
      intent.putExtra("name",this.item.getName() );
      intent.putExtra("summary", this.item.getSummary());
      intent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
      this.activity.startActivity(intent);
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("other_id", this.item.getUserId());
      intent.setClass(this.activity, OtherBusinessCardActivity.class);
      this.activity.startActivity(intent);
    }
  }
}
