package com.welrafen.home;

import android.content.DialogInterface;

/**
 * Positive button of the "delete my comment" prompt on a post's details page.
 */
final class DeleteOwnCommentListener implements DialogInterface.OnClickListener {
	private DynamicDetailsActivity activity;
	private final String commentId;

	DeleteOwnCommentListener(DynamicDetailsActivity activity, String commentId) {
		this.activity = activity;
		this.commentId = commentId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// activity.userInfo is read when the button is clicked, not when the listener is built, so
		// a session refreshed in between is the one used.
		new DeleteOwnCommentTask(activity, activity.userInfo).execute(commentId);
	}
}
