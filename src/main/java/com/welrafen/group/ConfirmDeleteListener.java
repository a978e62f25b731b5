/*
 * Runs the comment deletion once the user confirms the dialog opened by CommentItemClickListener.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	
	private CommentItemClickListener owner;
	
	ConfirmDeleteListener(CommentItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String sessionId = owner.activity.userInfo.getAccount();
		String deviceToken = owner.activity.userInfo.getEncryptPwd();
		String deviceType = owner.activity.userInfo.getSessionId();
		String deviceInfo = owner.activity.userInfo.getAndroidToken();
		String deleteCommentId = owner.commentId;
		
		// Kept on the activity as pendingTask, replacing any earlier task stored there.
		owner.activity.pendingTask = new DeleteCommentTask(owner.activity, deleteCommentId);
		// Arguments go in this order: account, encrypted password, session id, Android token, the
		// literal "welrafen", then the comment id. DeleteCommentTask forwards them unchanged.
		owner.activity.pendingTask.execute(new String[] {
	                sessionId,
	                deviceToken,
	                deviceType,
	                deviceInfo,
	                "welrafen",
	                deleteCommentId
		});
	}
}
