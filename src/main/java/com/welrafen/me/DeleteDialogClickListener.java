/*
 * Handles the choice made in the delete dialog for a friend apply entry: the first item creates a
 * DeleteFriendApplyTask for the entry's apply id, stores it as the activity's deleteTask and runs
 * it, and any choice closes the dialog.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	private DeleteLongClickListener listener = null;
	
	DeleteDialogClickListener(DeleteLongClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// item 0 is "delete"
		if (which == 0) {
			String account = listener.activity.userInfo.getAccount();
			String encryptPwd = listener.activity.userInfo.getEncryptPwd();
			String sessionId = listener.activity.userInfo.getSessionId();
			String androidToken = listener.activity.userInfo.getAndroidToken();
			String applyId = listener.applyId;
			
			listener.activity.deleteTask = new DeleteFriendApplyTask(listener.activity, listener.activity.session, listener.friendId, listener.applyId);
			listener.activity.deleteTask.execute(new String[]{applyId});
		}
		// This runs for every item, so choosing any other entry only closes the dialog.
		dialog.dismiss();
	}
}
