/*
 * Runs when the delete confirmation is accepted. It builds a DeleteCommentTask for the comment
 * held by the parent CommentClickListener, stores it in the activity's deleteTask and starts it
 * with that single id.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private CommentClickListener parent;

    DeleteConfirmListener(final CommentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        String commentId = parent.commentId;
        parent.activity.deleteTask =
                new DeleteCommentTask(parent.activity, parent.activity.userInfo, commentId);
        parent.activity.deleteTask.execute(new String[] {
            commentId
        });
    }
}
