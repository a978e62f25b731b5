/*
 * Deletes one of the user's own comments once confirmed: it reads the activity's account
 * credentials and starts DeleteDynamicTask2 with them, the API type and the comment id.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

    private DynamicJsBridge bridge;
    private final String contentId;

    DeleteConfirmListener2(DynamicJsBridge bridge, String contentId) {
        this.bridge = bridge;
        this.contentId = contentId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String userId = bridge.activity.accountInfo.getUserId();
        String sessionId = bridge.activity.accountInfo.getSessionId();
        String berId = bridge.activity.accountInfo.getBerId();
        String fh = bridge.activity.accountInfo.getFh();

        String commentId = contentId;

        String apiType = "welrafen";

        // The new task replaces activity.commentListTask. Its argument order matches
        // ContentMenuListener's delete call, with the comment id in the last slot.
        bridge.activity.commentListTask = new DeleteDynamicTask2(bridge.activity);
        bridge.activity.commentListTask.execute(new String[]{userId, sessionId, berId, fh, apiType, commentId});
    }

}
