/*
 * Starts the same demand deletion as item 0 of ActionDialogListener when which is 0: a
 * DeleteDemandTask holding the activity's content id, given the stored credentials, app flag and
 * content id. Any other choice only dismisses the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	private DemandInfoDetailsActivity activity;
	
	DeleteConfirmListener(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == 0) {
			String account = activity.userInfo.getAccount();
			String encryptPwd = activity.userInfo.getEncryptPwd();
			String sessionId = activity.userInfo.getSessionId();
			String androidToken = activity.userInfo.getAndroidToken();
			String appFlag = "sampleapp";
			String contentId = activity.contentId;
			activity.jsBridge = new DeleteDemandTask(activity, contentId);
			activity.jsBridge.execute(account, encryptPwd, sessionId,
					androidToken, appFlag, contentId);
		}
		dialog.dismiss();
	}
}
