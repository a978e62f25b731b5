/*
 * Handles the confirm button of the delete-comment dialog by starting a deletion task for one
 * comment, using the credentials held by the activity that the bridge belongs to.
 */
package com.welrafen.home;

import android.content.DialogInterface;

/**
 * 删除评论对话框确定按钮监听
 */
final class DeleteCommentListener implements
        android.content.DialogInterface.OnClickListener {
    private final String commentId;
    private NewsDetailsJsBridge bridge = null;

    DeleteCommentListener(NewsDetailsJsBridge bridge,
            String commentId) {
        this.bridge = bridge;
        this.commentId = commentId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Arguments reach the task in a fixed order: account, password, session, token, app flag,
        // comment id. The running task is kept on the activity's deleteTask field.
        String account = bridge.activity.credentials.getAccount();
        String encryptPwd = bridge.activity.credentials.getEncryptPwd();
        String sessionId = bridge.activity.credentials.getSessionId();
        String androidToken = bridge.activity.credentials.getAndroidToken();
        String appFlag = "welrafen";
        String id = commentId;
        bridge.activity.deleteTask = new DeleteNewsTask(bridge.activity);// 删除任务异步线程
        bridge.activity.deleteTask.execute(account, encryptPwd, sessionId,
                androidToken, appFlag, id);
    }
}
