/*
 * Opens DemandInfoDetailsActivity for one demand when its view is clicked, copying eight
 * DemandInfo fields into Intent extras. The receiving screen has to read the same keys. Contacts
 * go under "contact" and contact information under "contact_way", not under keys named after the
 * getters.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DemandInfo;

final class OpenDemandDetailsClickListener
  implements View.OnClickListener
{
  private DemandInfoActivity activity;
  private DemandInfo demand = null;
  
  public OpenDemandDetailsClickListener(DemandInfoActivity activity, DemandInfo demand)
  {
    this.activity = activity;
    this.demand = demand;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    // The values are copied at click time, so later changes to this demand, such as a favour
    // toggle, do not reach the screen that was opened.
    intent.putExtra("other_id", this.demand.getUserId());
    intent.putExtra("id", this.demand.getId());
    intent.putExtra("favour", this.demand.getFavour());
    intent.putExtra("contact", this.demand.getContacts());
    intent.putExtra("contact_way", this.demand.getContactInformation());
    intent.putExtra("contact_auth", this.demand.getContactAuth());
    intent.putExtra("solve_type", this.demand.getSolveType());
    intent.putExtra("collected", this.demand.getCollected());
    intent.setClass(this.activity, DemandInfoDetailsActivity.class);
    this.activity.startActivity(intent);
  }
}
