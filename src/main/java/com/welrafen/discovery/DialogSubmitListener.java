/*
 * Handles confirmation of a comment dialog. It reads credentials from the user info of the owning
 * listener's activity, then starts a DeleteCommentTask for that listener's commentId.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;

// Runs the comment task for the chosen item once the dialog is confirmed
final class DialogSubmitListener implements DialogInterface.OnClickListener {
	private CommentActionListener parent;
	DialogSubmitListener(CommentActionListener parent){
		this.parent = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		String account = this.parent.activity.userInfo.getToken();
		String password = this.parent.activity.userInfo.getDeviceId();
		String sessionId = this.parent.activity.userInfo.getSessionId();
		String token = this.parent.activity.userInfo.getToken();
		String itemId = this.parent.commentId;
		
		// Writing to the activity's submitTask field replaces whatever task reference it held
		// before, so the activity always points at the latest confirmed request.
		this.parent.activity.submitTask = new DeleteCommentTask(this.parent.activity, this.parent.activity.userInfo, itemId);
		// The six arguments keep the same order as the list tasks: four credential strings, the
		// fixed "eventapp" flag, then the item id.
		this.parent.activity.submitTask.execute(account, password, sessionId, token, "eventapp", itemId);
		
	}

}
