/*
 * Handles a click in the delete-confirmation dialog for the dynamic open in
 * PersonalDynamicDetailsActivity. Index 0 starts DeleteDynamicTask3 with the user's values and
 * contentId, and every click dismisses the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;

final class DeleteConfirmListener3 implements DialogInterface.OnClickListener {
	
	private PersonalDynamicDetailsActivity activity = null;
	
	DeleteConfirmListener3(PersonalDynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {
		// Only a which value of 0 starts the deletion; any other value just falls through to the
		// dismiss below.
		if (which == 0) {
			final String return_type = "welrafen";
			final String user_id = activity.userInfo.getAccount();
			final String session_id = activity.userInfo.getEncryptPwd();
			final String identifying_code = activity.userInfo.getSessionId();
			final String device_type = activity.userInfo.getAndroidToken();
			final String content_id = activity.contentId;
			// contentId is also passed to the constructor so the task's success broadcast can name
			// the removed item.
			activity.shareTask = new DeleteDynamicTask3(activity, content_id);
			activity.shareTask.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, content_id});
		}
		dialog.dismiss();
	}
	
}
