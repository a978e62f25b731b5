/*
 * Bound to one demand; each tap reads its current flag, so repeated taps alternate between collect
 * and un-collect.
 */
package com.welrafen.me;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DemandInfo;

/**
 * Flips the collected flag of one demand row of my demands and redraws before the collect or
 * un-collect request is sent, like LikeToggleListener does for likes.
 */
final class MyDemandCollectListener implements OnClickListener {
  private MyDemandInfoActivity activity = null;

  private DemandInfo demand = null;

  public MyDemandCollectListener(MyDemandInfoActivity activity, DemandInfo demand) {
    this.activity = activity;
    this.demand = demand;
  }

  @Override
  public final void onClick(View v) {
    // Request arguments in order: account, encrypted password, session id, Android token, the
    // fixed "welrafen", then the demand id.
    String[] params = new String[] {activity.userSession.getAccount(), activity.userSession.getEncryptPwd(),
        activity.userSession.getSessionId(), activity.userSession.getAndroidToken(), "welrafen", demand.getId()};
    // Only "Y" counts as collected; null or any other value takes the collect branch and sets "Y".
    if (demand.getCollected() != null && demand.getCollected().equals("Y")) {
      demand.setCollected("N");
      activity.demandAdapter.notifyDataSetChanged();
      activity.clearDemandTask = new CancelCollectTask2();
      // The cast hands the six strings over as the varargs array itself.
      activity.clearDemandTask.execute((Object[]) params);
    } else {
      demand.setCollected("Y");
      activity.demandAdapter.notifyDataSetChanged();
      activity.sortDemandTask = new CollectTask2();
      activity.sortDemandTask.execute((Object[]) params);
    }
  }
}
