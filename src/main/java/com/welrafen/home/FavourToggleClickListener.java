/*
 * Toggles a demand's favour flag and its favour count when its view is clicked. The DemandInfo is
 * changed first and the adapter redraws, then a background task gets the credentials and the
 * demand id. Removing a favour runs a FetchDataTask kept in activity.cancelFavourTask, and adding
 * one runs FavourTask kept in activity.favourTask.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DemandInfo;

final class FavourToggleClickListener
  implements View.OnClickListener
{
  private DemandInfoActivity activity;
  private DemandInfo demand = null;
  
  public FavourToggleClickListener(DemandInfoActivity activity, DemandInfo demand)
  {
    this.activity = activity;
    this.demand = demand;
  }
  
  // The favour flag and counter are updated locally before the request is sent
  public final void onClick(View view)
  {
    // Only the exact text "Y" means favoured; null or any other value takes the adding branch.
    if ((this.demand.getFavour() != null) && (this.demand.getFavour().equals("Y")))
    {
      this.demand.setFavour("N");
      // The count is stored as text, so it is parsed, lowered by one and turned back into a
      // string: "5" becomes "4". A null or non-numeric count makes Long.parseLong throw here,
      // before the adapter is notified or any request starts.
      this.demand.setFavourCounts(Long.parseLong(this.demand.getFavourCounts()) - 1L + "");
      this.activity.demandAdapter.notifyDataSetChanged();
      String userId = this.activity.credentials.getAccount();
      String userToken = this.activity.credentials.getEncryptPwd();
      String sessionId = this.activity.credentials.getSessionId();
      String deviceId = this.activity.credentials.getAndroidToken();
      String demandId = this.demand.getId();
      this.activity.cancelFavourTask = new FetchDataTask(this.activity);
      FetchDataTask cancelFavourTask = this.activity.cancelFavourTask;
      // Parameter order: user id, token, session id, device id, the fixed "welrafen" value, then
      // the demand id.
      String[] requestParams = new String[6];
      requestParams[0] = userId;
      requestParams[1] = userToken;
      requestParams[2] = sessionId;
      requestParams[3] = deviceId;
      requestParams[4] = "welrafen";
      requestParams[5] = demandId;
      cancelFavourTask.execute(requestParams);
    }
    else
    {
      this.demand.setFavour("Y");
      // Adding a favour raises the count by one, so "4" becomes "5".
      this.demand.setFavourCounts(Long.parseLong(this.demand.getFavourCounts()) + 1L + "");
      this.activity.demandAdapter.notifyDataSetChanged();
      String userId = this.activity.credentials.getAccount();
      String userToken = this.activity.credentials.getEncryptPwd();
      String sessionId = this.activity.credentials.getSessionId();
      String deviceId = this.activity.credentials.getAndroidToken();
      String demandId = this.demand.getId();
      this.activity.favourTask = new FavourTask(this.activity, (byte)0);
      FavourTask favourTask = this.activity.favourTask;
      String[] requestParams = new String[6];
      requestParams[0] = userId;
      requestParams[1] = userToken;
      requestParams[2] = sessionId;
      requestParams[3] = deviceId;
      requestParams[4] = "welrafen";
      requestParams[5] = demandId;
      favourTask.execute(requestParams);
    }
  }
}
