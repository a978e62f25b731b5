/*
 * On click, collects the signed-in user's account, encrypted password, session id and token from
 * the activity's credentials. It then starts a FriendRequestTask for this contact and stores the
 * task in the activity's indexer field.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.ContactInfo;

final class ContactItemClickListener implements View.OnClickListener {

	private AddMobileContactsActivity activity = null;

	private int position = -1;

	private ContactInfo contact = null;

	public ContactItemClickListener(AddMobileContactsActivity callingActivity,
			int index, ContactInfo cardInfo) {
		activity = callingActivity;
		position = index;
		contact = cardInfo;
	}

	@Override
	public final void onClick(View v) {
		// 发送添加好友请求
		String account = activity.credentials.getAccount();
		String encryptPwd = activity.credentials.getEncryptPwd();
		String sessionId = activity.credentials
				.getSessionId();
		String token = activity.credentials.getAndroidToken();
		String appFlag = "sampleapp";
		String otherId = contact.getUserId();

		activity.indexer = new FriendRequestTask(
				activity, activity.loginInfo, contact.getUserId());
		// Parameters are positional: account, password, session id, token, a fixed app flag, and
		// the contact's id last.
		activity.indexer.execute(new String[] { account,
				encryptPwd, sessionId, token, appFlag, otherId });
	}
}
