/*
 * On click, starts a SendFriendRequestTask for the stored user id. It passes the signed-in user's
 * credentials, a fixed app flag and that id as positional strings, and keeps the task in the
 * activity's selectionHelper field.
 */
package com.welrafen.me;

import android.view.View;

final class SendRequestClickListener implements View.OnClickListener {

	private AddMobileContactsActivity activity = null;

	private String userId = null;

	public SendRequestClickListener(AddMobileContactsActivity callingActivity,
			String uid) {
		activity = callingActivity;
		userId = uid;
	}

	@Override
	public final void onClick(View v) {
		// 发送好友请求
		String account = activity.credentials.getAccount();
		String encrypt_pwd = activity.credentials.getEncryptPwd();
		String session_id = activity.credentials
				.getSessionId();
		String android_token = activity.credentials.getAndroidToken();
		String apply_id = userId;

		// A new task is created on every click because an AsyncTask instance can run only once.
		activity.selectionHelper = new SendFriendRequestTask(
				activity, userId);
		activity.selectionHelper.execute(new String[] { account,
				encrypt_pwd, session_id, android_token, "sampleapp", apply_id });
	}
}
