/*
 * Runs when the user confirms deleting their own comment: starts a DeleteCommentTask for the
 * stored comment id using the current user's credentials.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteCommentListener4 implements DialogInterface.OnClickListener {

	private final String commentId;
	
	private SupplyInfoJsBridge bridge;
	
	DeleteCommentListener4(SupplyInfoJsBridge bridge, String commentId) {
		this.bridge = bridge;
		this.commentId = commentId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String acount = bridge.activity.userInfo.getAccount();
        String encrypt_pwd = bridge.activity.userInfo.getEncryptPwd();
        String sessionid = bridge.activity.userInfo.getSessionId();
        String android_token = bridge.activity.userInfo.getAndroidToken();
		
		String content_id = commentId;
		// The task is kept in the activity's solveTask field. The request receives the array in
		// this order: account, encrypted password, session id, token, app flag, comment id.
		bridge.activity.solveTask = new DeleteCommentTask(bridge.activity);
		bridge.activity.solveTask.execute(new String[]{acount, encrypt_pwd, sessionid, android_token , "welrafen", content_id});
	}

}
