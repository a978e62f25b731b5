package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

/**
 * 好友申请的长按监听器
 */
final class FriendApplyLongClickListener implements View.OnLongClickListener {

	/**
	 * Long press offers to delete one application.
	 */
	String applyId = null;
	String userId = null;
	
	FriendInviteActivity activity = null;
	
	public FriendApplyLongClickListener(FriendInviteActivity activity, String applyId, String userId) {
		this.activity = activity;
		this.applyId = null;
		this.userId = null;
		this.applyId = applyId;
		this.userId = userId;
	}
	
	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setItems(new String[]{"删除","取消"}, new DeleteConfirmClickListener(this))
		.show();
		// Returning true consumes the long press, so the row's click does not fire as well.
		return true;
	}
}
