/*
 * Click handler that switches a supply item's collected flag between "Y" and "N" and redraws the
 * adapter at once. It then starts a one-shot background task with the session values and the item
 * id. The two branches use different task classes, kept in different activity fields, and the
 * local flag is never reverted here.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.SupplyInfo;

final class SupplyCollectToggleListener implements View.OnClickListener {

    private OtherSupplyInfoActivity activity = null;
    private SupplyInfo supplyInfo = null;

    public SupplyCollectToggleListener(OtherSupplyInfoActivity activity, SupplyInfo supplyInfo) {
        this.activity = activity;
        this.supplyInfo = supplyInfo;
    }

    @Override
    public void onClick(View v) {
        // Null or any value other than "Y" counts as not collected, so the first tap collects the
        // item.
        if (supplyInfo.getCollected() != null && supplyInfo.getCollected().equals("Y")) {//取消收藏
            supplyInfo.setCollected("N");
            activity.adapter.notifyDataSetChanged();

            // The order is fixed: account, the getEncryptPwd value, session id, token, a constant
            // string, then the item id. The other branch sends the same six values.
            String userId = activity.credentials.getAccount();
            String timeStamp = activity.credentials.getEncryptPwd();
            String sessionId = activity.credentials.getSessionId();
            String accessToken = activity.credentials.getAndroidToken();
            String response = "welrafen";
            String otherId = supplyInfo.getId();
            // A new task is created per click because an AsyncTask can run only once. The field
            // keeps only the latest instance.
            activity.listHolder = new SupplyDetailRequestTask(activity, (byte) 0);
            activity.listHolder.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        } else {//收藏
            supplyInfo.setCollected("Y");
            activity.adapter.notifyDataSetChanged();

            String userId = activity.credentials.getAccount();
            String timeStamp = activity.credentials.getEncryptPwd();
            String sessionId = activity.credentials.getSessionId();
            String accessToken = activity.credentials.getAndroidToken();
            String response = "welrafen";
            String otherId = supplyInfo.getId();
            activity.pageLoader = new SupplyStatusRequestTask(activity, (byte) 0);
            activity.pageLoader.execute(new String[]{userId, timeStamp, sessionId, accessToken, response, otherId});
        }
    }
}
