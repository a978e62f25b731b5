/*
 * Toggles a demand's like state on click. The local flag and count change and the list redraws at
 * once, then a background task reports the change to the server. Anything other than a non-null
 * "Y" counts as not liked.
 */
package com.welrafen.me;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DemandInfo;

final class LikeToggleListener implements OnClickListener {
  private MyDemandInfoActivity activity = null;

  private DemandInfo demand = null;

  public LikeToggleListener(MyDemandInfoActivity activity, DemandInfo demand) {
    this.activity = activity;
    this.demand = demand;
  }

  @Override
  public final void onClick(View v) {
    if (demand.getFavour() != null && demand.getFavour().equals("Y")) {
      demand.setFavour("N");
      // The count is parsed as a long; "3" becomes "2" when unliking and "4" when liking.
      demand.setFavourCounts(String.valueOf(Long.parseLong(demand.getFavourCounts()) - 1));
      activity.demandAdapter.notifyDataSetChanged();
      String userID = activity.userSession.getAccount();
      String sex = activity.userSession.getEncryptPwd();
      String signature = activity.userSession.getSessionId();
      String sessionID = activity.userSession.getAndroidToken();
      String tags = "welrafen";
      String contentID = demand.getId();
      // The six request strings go in this order: account, encrypted password, session id, Android
      // token, the fixed tag, then the demand id; the task's reply is not read here.
      activity.collectDemandTask = new CancelLikeTask();
      activity.collectDemandTask.execute(new String[] {userID, sex, signature, sessionID, tags, contentID});
    } else {
      demand.setFavour("Y");
      demand.setFavourCounts(String.valueOf(Long.parseLong(demand.getFavourCounts()) + 1));
      activity.demandAdapter.notifyDataSetChanged();
      String userID = activity.userSession.getAccount();
      String sex = activity.userSession.getEncryptPwd();
      String signature = activity.userSession.getSessionId();
      String sessionID = activity.userSession.getAndroidToken();
      String tags = "welrafen";
      String contentID = demand.getId();
      activity.deleteDemandTask = new LikeTask2();
      activity.deleteDemandTask.execute(new String[] {userID, sex, signature, sessionID, tags, contentID});
    }
  }
}
