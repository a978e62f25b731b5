/*
 * Runs when a delete choice is made in the post dialog. The first item starts a DeleteSupplyTask
 * for the activity's contentId with the user's credentials, and every choice closes the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class SupplyDeleteDialogListener implements DialogInterface.OnClickListener {

	private SupplyInfoDetailsActivity activity;
	
	SupplyDeleteDialogListener(SupplyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which == 0) {
			String account = activity.userInfo.getAccount();
			String encrypt_pwd = activity.userInfo.getEncryptPwd();
			String session_id = activity.userInfo.getSessionId();
			String android_token = activity.userInfo.getAndroidToken();
			String content_id = activity.contentId;
			// The task goes into the activity's shareHelper field. The request receives account,
			// encrypted password, session id, token, app flag and content id, in that order.
			activity.shareHelper = new DeleteSupplyTask(activity, content_id);
			activity.shareHelper.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", content_id});
		}
		dialog.dismiss();
	}

}
