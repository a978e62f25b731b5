/*
 * Click handler that likes or unlikes a demand item. It flips the favour flag, moves the like
 * count by one and redraws the list, all before the server is contacted. It then starts a fresh
 * background task with the session values and the item id; the local change is kept whatever the
 * request returns.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.DemandInfo;

final class DemandFavourToggleListener implements View.OnClickListener {

    private OtherDemandInfoActivity activity = null;
    private DemandInfo demandInfo = null;

    public DemandFavourToggleListener(OtherDemandInfoActivity activity, DemandInfo demandInfo) {
        this.activity = activity;
        this.demandInfo = demandInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the exact value "Y" counts as liked. Null or any other value falls to the like
        // branch.
        if (demandInfo.getFavour() != null && demandInfo.getFavour().equals("Y")) {//取消赞
            demandInfo.setFavour("N");
            // The count is stored as text, so it is parsed, shifted and turned back into text; for
            // example "5" becomes "4". A null or non-numeric count throws NumberFormatException
            // here, before the list is redrawn or any request is sent.
            demandInfo.setFavourCounts((Long.parseLong(demandInfo.getFavourCounts()) - 1) + "");
            activity.listAdapter.notifyDataSetChanged();

            String userId = activity.sessionInfo.getAccount();
            String timeStamp = activity.sessionInfo.getEncryptPwd();
            String sessionId = activity.sessionInfo.getSessionId();
            String accessToken = activity.sessionInfo.getAndroidToken();
            String response = "welrafen";
            String otherId = demandInfo.getId();
            // A new task is made on every tap because an AsyncTask runs only once. The field holds
            // just the latest one.
            activity.itemAdapter = new DemandUnfavourTask(activity, (byte) 0);
            activity.itemAdapter.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        } else {//点赞
            demandInfo.setFavour("Y");
            demandInfo.setFavourCounts((Long.parseLong(demandInfo.getFavourCounts()) + 1) + "");
            activity.listAdapter.notifyDataSetChanged();

            String userId = activity.sessionInfo.getAccount();
            String timeStamp = activity.sessionInfo.getEncryptPwd();
            String sessionId = activity.sessionInfo.getSessionId();
            String accessToken = activity.sessionInfo.getAndroidToken();
            String response = "welrafen";
            String otherId = demandInfo.getId();
            activity.tagAdapter = new DemandFavourTask(activity, (byte) 0);
            activity.tagAdapter.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        }
    }
}
