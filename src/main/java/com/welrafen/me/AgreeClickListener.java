/*
 * Handles a tap on the accept control for one friend application: it collects the current login
 * credentials and the application's ids, then starts a FriendApplyAgreeTask with them.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.FriendApply;

final class AgreeClickListener implements View.OnClickListener {
	private FriendInviteActivity activity;
	private FriendApply friend = null;
	
	public AgreeClickListener(FriendInviteActivity activity, FriendApply friend){
		this.activity = activity;
		this.friend = friend;
	}
	
	@Override
	public final void onClick(View v) {
		String account = this.activity.loginInfo.getAccount();
		String encryptPwd = this.activity.loginInfo.getEncryptPwd();
		String sessionId = this.activity.loginInfo.getSessionId();
		String androidToken = this.activity.loginInfo.getAndroidToken();
		String applyId = this.friend.getApplyId();
		String fromId = this.friend.getUserId();
		this.activity.loginInfo.getUserId();
		
		// The task is stored on the activity before execute runs. The array order (account,
		// encrypted password, session id, token, app flag, apply id, sender id) must match the
		// indexes requestAgree reads.
		this.activity.acceptTask = new FriendApplyAgreeTask(this.activity, this.friend);
		this.activity.acceptTask.execute(new String[]{account, encryptPwd, 
				sessionId, androidToken, "welrafen", applyId, fromId});
	}
}
