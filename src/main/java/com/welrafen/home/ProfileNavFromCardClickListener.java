/*
 * Routes a click on a demand card to a profile screen chosen by the author's user type. "cs" leads
 * to the group page with group_id, and "xiaomi" leads to the XiaoMi page with the user id, name
 * and summary. Every other value, null included, opens that user's business card with other_id.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DemandInfo;

final class ProfileNavFromCardClickListener
  implements View.OnClickListener
{
  private DemandInfoActivity activity;
  private DemandInfo demand = null;
  
  public ProfileNavFromCardClickListener(DemandInfoActivity activity, DemandInfo demand)
  {
    this.activity = activity;
    this.demand = demand;
  }
  
  // Opens the group page, the XiaoMi page or the user's business card, depending on the user type
  public final void onClick(View view)
  {
    // Only the exact strings "cs" and "xiaomi" select the first two branches; a null or
    // differently cased type opens the business card.
    if ((this.demand.getUserType() != null) && (this.demand.getUserType().equals("cs")))
    {
      Intent groupIntent = new Intent();
      groupIntent.putExtra("group_id", this.demand.getGroupId());
      groupIntent.setClass(this.activity, GroupInfoActivity.class);
      this.activity.startActivity(groupIntent);
    }
    else if ((this.demand.getUserType() != null) && (this.demand.getUserType().equals("xiaomi")))
    {
      Intent xiaomiIntent = new Intent();
      // The user id goes under "xiaomi_id" here, while the business-card branch sends it as
      // "other_id".
      xiaomiIntent.putExtra("xiaomi_id", this.demand.getUserId());
      xiaomiIntent.putExtra("name", this.demand.getName());
      xiaomiIntent.putExtra("summary", this.demand.getSummary());
      xiaomiIntent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
      this.activity.startActivity(xiaomiIntent);
    }
    else
    {
      Intent cardIntent = new Intent();
      cardIntent.putExtra("other_id", this.demand.getUserId());
      cardIntent.setClass(this.activity, OtherBusinessCardActivity.class);
      this.activity.startActivity(cardIntent);
    }
  }
}
