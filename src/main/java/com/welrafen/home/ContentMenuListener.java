/*
 * Acts on the item picked in a content menu dialog. Index 0 opens a second dialog whose WeChat
 * share choices go to ShareToWeChatMenuListener, and index 1 starts DeleteDynamicTask with the
 * account credentials and the content id. The dialog is dismissed afterwards in every case.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ContentMenuListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible because ShareToWeChatMenuListener reaches the activity through this field.
     */
    final DynamicDetailsActivity activity;

    ContentMenuListener(DynamicDetailsActivity dynamicDetailsActivity) {
        activity = dynamicDetailsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {   //分享到微信
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setItems(new String[]{"分享动态给微信好友", "分享动态到微信朋友圈", "取消"},
                            new ShareToWeChatMenuListener(this)).show();
        } else if (which == 1) {    //删除
            String userId = activity.accountInfo.getUserId();
            String sessionId = activity.accountInfo.getSessionId();
            String berId = activity.accountInfo.getBerId();
            String fh = activity.accountInfo.getFh();

            String contentId = activity.contentId;

            String apiType = "welrafen";

            // The task is kept in activity.contentTask, and the six strings use the same order as
            // DeleteConfirmListener2, with the content id last.
            activity.contentTask = new DeleteDynamicTask(activity, contentId);
            activity.contentTask.execute(new String[]{userId, sessionId, berId, fh, apiType, contentId});
        }

        // Any other index skips both branches and only closes the dialog.
        dialog.dismiss();
    }

}
