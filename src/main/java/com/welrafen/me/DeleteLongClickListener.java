/*
 * On a long press over a friend application row, shows a two-item dialog.
 * DeleteDialogClickListener handles the selection by reading this listener's package-visible
 * activity, applyId and friendId fields.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class DeleteLongClickListener implements View.OnLongClickListener {
	FriendInviteActivity activity = null;
	String applyId = null;
	String friendId = null;
	
	public DeleteLongClickListener(FriendInviteActivity activity, String applyId, String friendId){
		this.activity = activity;
		this.applyId = applyId;
		this.friendId = friendId;
	}
	
	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(this.activity)
		.setTitle("提示")
		.setItems(new String[] { "删除", "取消" }, new DeleteDialogClickListener(this)).show();
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
