/*
 * Handles a two-item choice dialog on the demand details screen. Item 0 starts a DeleteDemandTask
 * and item 1 starts a MarkSolvedTask, and both are given the same six strings built from the
 * activity's stored credentials and its current content id. The started task is stored on the
 * activity, and the dialog is dismissed whatever was chosen.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class ActionDialogListener implements
	DialogInterface.OnClickListener {

	private DemandInfoDetailsActivity activity;
	
	ActionDialogListener(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		if (which == 0) {
			String account = activity.userInfo.getAccount();
			String encryptPwd = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String androidToken = activity.userInfo.getAndroidToken();
			String appFlag = "sampleapp";
			String contentId = activity.contentId;
			activity.jsBridge = new DeleteDemandTask(activity, contentId);
			// The parameter order (account, password, session, token, app flag, content id) is the
			// array the task hands unchanged to its HttpUtil call.
			activity.jsBridge.execute(account, encryptPwd, sessionId,
					androidToken, appFlag, contentId);
		} else if (which == 1) {
			String account = activity.userInfo.getAccount();
			String encryptPwd = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String androidToken = activity.userInfo.getAndroidToken();
			String appFlag = "sampleapp";
			String contentId = activity.contentId;
			activity.dialogHelper = new MarkSolvedTask(activity);
			activity.dialogHelper.execute(account, encryptPwd, sessionId,
					androidToken, appFlag, contentId);
		}
		dialog.dismiss();
	}

}
