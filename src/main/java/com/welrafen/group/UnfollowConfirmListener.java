/*
 * Confirm-button listener that starts a new CancelFollowGroupTask for the activity's group and
 * stores it in activity.cancelTask; the task shows its own progress dialog and result toasts.
 */
package com.welrafen.group;

import android.content.DialogInterface;

/**
 * 取消收藏窗口的确定键响应，发送取消收藏请求
 */
final class UnfollowConfirmListener implements
		DialogInterface.OnClickListener {
	
	private GroupInfoActivity activity = null;

	UnfollowConfirmListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		
		String groupId = activity.groupId;
		activity.cancelTask = new CancelFollowGroupTask(activity,
				activity.currentUser, activity.currentUserId);
		activity.cancelTask.execute(new String[]{groupId});
	}
}
