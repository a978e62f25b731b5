/*
 * Handles a choice in the contact long-press menu. The first item starts a DeleteFriendTask for
 * the pressed friend and stores it as the activity's pendingTask. Any choice closes the dialog.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class ContactDeleteClickListener implements DialogInterface.OnClickListener {
	private ContactLongClickListener parent=null;
	
	ContactDeleteClickListener(ContactLongClickListener outter){
		parent=outter;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 is the first entry of the items list built by ContactLongClickListener; index 1
		// only dismisses.
		if(which==0){
			String account=parent.activity.currentUser.getToken();
			String password=parent.activity.currentUser.getDeviceId();
	        String session_id=parent.activity.currentUser.getSessionId();
	        String android_token = parent.activity.currentUser.getAppKey();
	        String app_flag = "demoapp";
	        String friendId=parent.friendId;
	        parent.activity.pendingTask = new DeleteFriendTask(parent.activity,parent.activity.currentUser,parent.activity.currentUser.getUserId(),friendId);
	        // The last argument repeats friendId, which the constructor also receives.
	        parent.activity.pendingTask.execute(account,password,session_id,android_token,app_flag,friendId);
		}

		dialog.dismiss();
	}
}
