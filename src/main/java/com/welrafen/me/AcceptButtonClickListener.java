/*
 * Starts acceptance of one friend application when its row's accept button is tapped. It creates
 * an AcceptFriendApplyTask, stores it on the activity as acceptTask, and passes the application id
 * and then the applicant's user id as the task's two parameters.
 */
package com.welrafen.me;

import android.view.View;

import com.welrafen.model.FriendApply;

/**
 * Accept button click listener
 */
final class AcceptButtonClickListener implements View.OnClickListener {
	private FriendInviteActivity activity = null;
	private FriendApply friendApply = null;

	public AcceptButtonClickListener(FriendInviteActivity activity, FriendApply friendApply) {
		this.activity = activity;
		this.friendApply = null;
		this.friendApply = friendApply;
	}

	@Override
	public void onClick(View v) {
		/**
		 * 建立异步任务，传入申请id和对方id
		 */
		String applyId = this.friendApply.getApplyId();
		String otherId = this.friendApply.getUserId();
		this.activity.session.getUserId();
		this.activity.acceptTask = new AcceptFriendApplyTask(this.activity, this.activity.session, this.friendApply);
		this.activity.acceptTask.execute(new String[] { applyId, otherId });
	}
}
