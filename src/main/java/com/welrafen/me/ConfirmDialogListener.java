/*
 * Handles the positive button of the join dialog: it starts a DakaReplyTask for the chosen reply
 * on the fragment reached through the button listener and its adapter, then closes the dialog.
 */
package com.welrafen.me;

import android.content.DialogInterface;

import com.welrafen.model.DakaReplyItem;

/**
 * @ClassName: ConfirmDialogListener
 * @Description: 确定 dialog
 * 
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	private DakaReplyOnClickListener parent;
	private final int position;
	private final DakaReplyItem reply;

	ConfirmDialogListener(DakaReplyOnClickListener parent,
			final int position, DakaReplyItem reply) {
		this.parent = parent;
		this.position = position;
		this.reply = reply;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The task goes into the fragment's refreshTask field and is given the row position, so
		// its result can update that list item.
		parent.adapter.fragment.refreshTask = new DakaReplyTask(parent.adapter.fragment, position);
		parent.adapter.fragment.refreshTask.execute(new String[] { reply.getId() });
		dialog.dismiss();
	}
}
