/*
 * Handles the choice made in the long-press dialog from FriendApplyLongClickListener. Index 0, the
 * first item, starts a DeleteFriendApplyTask for that listener's application id and user id and
 * stores it on the activity. Any other choice only closes the dialog.
 */
package com.welrafen.me;

import android.content.DialogInterface;

/**
 * Delete confirm click listener
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	private FriendApplyLongClickListener application = null;
	
	DeleteConfirmClickListener(FriendApplyLongClickListener application) {
		this.application = application;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0) {
			String applyId = application.applyId;
			this.application.activity.deleteTask = new DeleteFriendApplyTask(this.application.activity,
					 																 this.application.activity.session, 
					 																 this.application.userId, 
																					 this.application.applyId);
			this.application.activity.deleteTask.execute(new String[] {applyId});
		}
		dialog.dismiss();
	}
}
