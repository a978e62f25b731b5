/*
 * Handles the confirm button of the delete-comment dialog that WebBridge.jsDelComment shows. It
 * reads the signed-in user's values from the bridge's activity and starts DeleteDynamicTask4 with
 * the comment id as the last of six arguments.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteCommentListener3 implements DialogInterface.OnClickListener {
	
	private WebBridge bridge = null;
	private final String content;
	
	DeleteCommentListener3(WebBridge bridge, String content) {
		this.bridge = bridge;
		this.content = content;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		final String return_type = "welrafen";
		// The six strings go in the order account, encrypted password, session id, Android token,
		// return type, comment id.
		final String user_id = bridge.activity.userInfo.getAccount();
		final String session_id = bridge.activity.userInfo.getEncryptPwd();
		final String identifying_code = bridge.activity.userInfo.getSessionId();
		final String device_type = bridge.activity.userInfo.getAndroidToken();
		final String comment_id = content;
		// The new task is stored in activity.loadTask, replacing whatever task reference that
		// field held.
		bridge.activity.loadTask = new DeleteDynamicTask4(bridge.activity);
		bridge.activity.loadTask.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, comment_id});
	}

}
