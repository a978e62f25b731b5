/*
 * Starts the delete once the user confirms the dialog built by CommentClickListener. onClick takes
 * the comment id from that listener and creates a CommentDeleteTask with the activity's current
 * session. It then stores the task in the activity's deleteTask and runs it with the id as its
 * only argument.
 */
package com.welrafen.group;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	private CommentClickListener parent = null;
	
	DeleteConfirmListener(CommentClickListener p)
	{
		//---------------------------------------------------------------------------
		super();
		//---------------------------------------------------------------------------
		this.parent = p;
		//---------------------------------------------------------------------------
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		//---------------------------------------------------------------------------
		final String id = this.parent.commentId;
		//---------------------------------------------------------------------------
		this.parent.activity.deleteTask = new CommentDeleteTask(this.parent.activity, this.parent.activity.sessionInfo, id);
		// The id is wrapped in a String[] because the task casts its params to that type.
		this.parent.activity.deleteTask.execute(new String[]{ id });
	}
}
