/*
 * Toggles a demand's collected state when its view is clicked. The DemandInfo flag is flipped
 * between "Y" and "N" and the activity's adapter is told to redraw. Then a background task is
 * started with the user's credentials and the demand id. Cancelling runs CancelCollectTask and
 * collecting runs PostDataTask, and each new task replaces the one held in the matching activity
 * field.
 */
package com.welrafen.home;

import android.view.View;

import com.welrafen.model.DemandInfo;

final class CollectToggleClickListener
  implements View.OnClickListener
{
  private DemandInfoActivity activity;
  /**
   * Set once in the constructor; every click reads and writes this same object directly.
   */
  private DemandInfo demand = null;
  
  public CollectToggleClickListener(DemandInfoActivity activity, DemandInfo demand)
  {
    this.activity = activity;
    this.demand = demand;
  }
  
  // The collected flag is updated locally before the request is sent
  public final void onClick(View view)
  {
    // Only the exact text "Y" counts as collected, so null, "N" or any other value falls to the
    // else branch and collects.
    if ((this.demand.getCollected() != null) && (this.demand.getCollected().equals("Y")))
    {
      this.demand.setCollected("N");
      this.activity.demandAdapter.notifyDataSetChanged();
      String userId = this.activity.credentials.getAccount();
      String userToken = this.activity.credentials.getEncryptPwd();
      String sessionId = this.activity.credentials.getSessionId();
      String deviceId = this.activity.credentials.getAndroidToken();
      String demandId = this.demand.getId();
      // The task is stored on the activity before execute, replacing any earlier one, so the
      // activity field always holds the latest cancel request.
      this.activity.cancelCollectTask = new CancelCollectTask(this.activity, (byte)0);
      CancelCollectTask cancelCollectTask = this.activity.cancelCollectTask;
      // Parameter order: user id, token, session id, device id, the fixed "welrafen" value, then
      // the demand id.
      String[] requestParams = new String[6];
      requestParams[0] = userId;
      requestParams[1] = userToken;
      requestParams[2] = sessionId;
      requestParams[3] = deviceId;
      requestParams[4] = "welrafen";
      requestParams[5] = demandId;
      cancelCollectTask.execute(requestParams);
    }
    else
    {
      // Collect path: the parameters match the cancel path, but they go through PostDataTask,
      // which is kept in activity.collectTask.
      this.demand.setCollected("Y");
      this.activity.demandAdapter.notifyDataSetChanged();
      String userId = this.activity.credentials.getAccount();
      String userToken = this.activity.credentials.getEncryptPwd();
      String sessionId = this.activity.credentials.getSessionId();
      String deviceId = this.activity.credentials.getAndroidToken();
      String demandId = this.demand.getId();
      this.activity.collectTask = new PostDataTask(this.activity);
      PostDataTask collectTask = this.activity.collectTask;
      String[] requestParams = new String[6];
      requestParams[0] = userId;
      requestParams[1] = userToken;
      requestParams[2] = sessionId;
      requestParams[3] = deviceId;
      requestParams[4] = "welrafen";
      requestParams[5] = demandId;
      collectTask.execute(requestParams);
    }
  }
}
