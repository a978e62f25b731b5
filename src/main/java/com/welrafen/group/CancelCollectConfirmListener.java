/*
 * Confirming the dialog starts an asynchronous cancel-collect request for the current group. It
 * reads the credentials and group id from GroupInfoActivity and stores the task in that activity.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class CancelCollectConfirmListener implements
DialogInterface.OnClickListener {
	CancelCollectConfirmListener(GroupInfoActivity act) {
		activity = act;
	}

	private GroupInfoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String user_account = activity.userInfo.getAccount();
		String user_pwd = activity.userInfo.getEncryptPwd();
		String session_id = activity.userInfo.getSessionId();
		String android_token = activity.userInfo.getAndroidToken();
		String group_id = activity.groupId;

		activity.collectTask = new CancelGroupCollectTask(activity, activity.userId);
		// The order must match the indices postCancelRequest reads: account, password, session id,
		// token, app flag, group id.
		activity.collectTask.execute(new String[] { user_account, user_pwd, session_id, android_token, "welrafen", group_id });
	}
}
