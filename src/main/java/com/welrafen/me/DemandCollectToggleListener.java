/*
 * Click handler that switches a demand item's collected flag between "Y" and "N" and redraws the
 * activity's list straight away. It then starts a one-shot background task that sends the session
 * values and the item id. The local change is made before the request and stays as it is, since
 * neither task reports back.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DemandInfo;

final class DemandCollectToggleListener implements View.OnClickListener {

    private OtherDemandInfoActivity activity = null;
    private DemandInfo demandInfo = null;

    public DemandCollectToggleListener(OtherDemandInfoActivity activity, DemandInfo demandInfo) {
        this.activity = activity;
        this.demandInfo = demandInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "Y" means collected. Null or any other value takes the else
        // branch, so the first tap collects the item.
        if (demandInfo.getCollected() != null && demandInfo.getCollected().equals("Y")) {//取消收藏
            demandInfo.setCollected("N");
            activity.listAdapter.notifyDataSetChanged();

            // The array order is fixed: account, the getEncryptPwd value, session id, token, a
            // constant string, then the item id. The collect branch below builds the same six
            // values.
            String userId = activity.sessionInfo.getAccount();
            String timeStamp = activity.sessionInfo.getEncryptPwd();
            String sessionId = activity.sessionInfo.getSessionId();
            String accessToken = activity.sessionInfo.getAndroidToken();
            String response = "welrafen";
            String otherId = demandInfo.getId();
            // Every click builds a new task and overwrites this activity field, because an
            // AsyncTask instance can be executed only once.
            activity.supplyTask = new DemandUncollectTask(activity, (byte) 0);
            activity.supplyTask.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        } else {//收藏
            demandInfo.setCollected("Y");
            activity.listAdapter.notifyDataSetChanged();

            String userId = activity.sessionInfo.getAccount();
            String timeStamp = activity.sessionInfo.getEncryptPwd();
            String sessionId = activity.sessionInfo.getSessionId();
            String accessToken = activity.sessionInfo.getAndroidToken();
            String response = "welrafen";
            String otherId = demandInfo.getId();
            activity.supplyAdapter = new DemandCollectTask(activity, (byte) 0);
            activity.supplyAdapter.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        }
    }
}
