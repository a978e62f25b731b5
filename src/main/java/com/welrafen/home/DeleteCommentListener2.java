/*
 * Positive-button handler for the delete-own-comment dialog built by DetailsJsBridge.jsDelComment.
 * It reads the credentials of the bridge's activity and starts a DeleteTask with them plus the
 * comment id, storing the task in the activity's infoTask field.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteCommentListener2 implements DialogInterface.OnClickListener {
	
	private DetailsJsBridge bridge;
	
	private final String commentId;
	
	DeleteCommentListener2(DetailsJsBridge bridge, String commentId) {
		this.bridge = bridge;
		this.commentId = commentId;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		String account = bridge.activity.userInfo.getAccount();
		String encryptPwd = bridge.activity.userInfo.getEncryptPwd();
		String sessionId = bridge.activity.userInfo.getSessionId();
		String androidToken = bridge.activity.userInfo.getAndroidToken();
		String appFlag = "sampleapp";
		String removeId = commentId;
		bridge.activity.infoTask = new DeleteTask(bridge.activity);
		bridge.activity.infoTask.execute(account, encryptPwd, sessionId,
				androidToken, appFlag, removeId);
	}
}
