/*
 * Click handler that likes or unlikes a supply item. It flips the favour flag, moves the text-held
 * like count by one and redraws the adapter before contacting the server. It then launches a fresh
 * background task with the session values and the item id. The two branches use different task
 * classes and activity fields, and the local change is kept whatever happens to the request.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class SupplyFavourToggleListener implements View.OnClickListener {

    private OtherSupplyInfoActivity activity = null;
    private SupplyInfo supplyInfo = null;

    public SupplyFavourToggleListener(OtherSupplyInfoActivity activity, SupplyInfo supplyInfo) {
        this.activity = activity;
        this.supplyInfo = supplyInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "Y" means liked. Null or any other value goes to the like branch.
        if (supplyInfo.getFavour() != null && supplyInfo.getFavour().equals("Y")) {//取消赞
            supplyInfo.setFavour("N");
            // The count is parsed, shifted and turned back into text; for example "12" becomes
            // "11". A null or non-numeric count throws NumberFormatException before the redraw or
            // the request.
            supplyInfo.setFavourCount((Long.parseLong(supplyInfo.getFavourCount()) - 1) + "");
            activity.adapter.notifyDataSetChanged();

            String userId = activity.credentials.getAccount();
            String timeStamp = activity.credentials.getEncryptPwd();
            String sessionId = activity.credentials.getSessionId();
            String accessToken = activity.credentials.getAndroidToken();
            String response = "welrafen";
            String otherId = supplyInfo.getId();
            // Each tap makes a new task because an AsyncTask executes once. The field keeps only
            // the most recent one.
            activity.listStateHolder = new SupplyListRequestTask(activity, (byte) 0);
            activity.listStateHolder.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        } else {//点赞
            supplyInfo.setFavour("Y");
            supplyInfo.setFavourCount((Long.parseLong(supplyInfo.getFavourCount()) + 1) + "");
            activity.adapter.notifyDataSetChanged();

            String userId = activity.credentials.getAccount();
            String timeStamp = activity.credentials.getEncryptPwd();
            String sessionId = activity.credentials.getSessionId();
            String accessToken = activity.credentials.getAndroidToken();
            String response = "welrafen";
            String otherId = supplyInfo.getId();
            // The like branch sends the same six strings in the same order as the unlike branch
            // above, built from the current credentials at click time.
            activity.pageAdapter = new SupplyInfoRequestTask(activity, (byte) 0);
            activity.pageAdapter.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        }
    }
}
