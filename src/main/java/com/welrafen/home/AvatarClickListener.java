package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

/**
 * Opens a screen for the tapped item's author, chosen by user type.
 */
final class AvatarClickListener
  implements View.OnClickListener
{
  private PersonalDynamicActivity activity;
  private DynamicItem item = null;

  public AvatarClickListener(PersonalDynamicActivity activity, DynamicItem paramDynamicItem2)
  {
      this.activity = activity;

    this.item = null;
    this.item = paramDynamicItem2;
  }

  public final void onClick(View paramView)
  {
    // "cs" opens group info by group id. "xiaomi" opens WelraFenXiaoMiInfoActivity with id, name
    // and summary. Null or any other type opens the business card by user id.
    if ((this.item.getUserType() != null) && (this.item.getUserType().equals("cs")))
    {
      Intent localIntent2 = new Intent();
      localIntent2.putExtra("group_id", this.item.getGroupId());
      localIntent2.setClass(this.activity, GroupInfoActivity.class);
      this.activity.startActivity(localIntent2);
    }
    else if ((this.item.getUserType() != null) && (this.item.getUserType().equals("xiaomi")))
    {
      Intent localIntent1 = new Intent();
      localIntent1.putExtra("xiaomi_id", this.item.getUserId());
      localIntent1.putExtra("name",this.item.getName() );
      localIntent1.putExtra("summary", this.item.getSummary());
      localIntent1.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
      this.activity.startActivity(localIntent1);
    }
    else
    {
      Intent localIntent2 = new Intent();
      localIntent2.putExtra("other_id", this.item.getUserId());
      localIntent2.setClass(this.activity, OtherBusinessCardActivity.class);
      this.activity.startActivity(localIntent2);
    }
  }
}
