/*
 * Three-choice dialog listener: choices 0 and 1 share the group's card with a friend or to the
 * timeline, and choice 2 starts a CancelFollowGroupTask, which switches the follow layouts when
 * its result arrives. The dialog is closed after any choice.
 */
package com.welrafen.group;

import android.content.DialogInterface;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

/**
 * 社群分享或取消关注的对话框选择键的响应事件
 */
final class ShareOrUnfollowDialogListener implements DialogInterface.OnClickListener {

	private GroupInfoActivity activity = null;

	ShareOrUnfollowDialogListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.netHelper.shareToFriend(activity,
					"http://share.example/webapp/mobile/" + "group/" + activity.groupInfo.getGroupId(),
					activity.groupInfo.getGroupName() + "的名片", activity.groupInfo.getGroupSummary(), StoragePaths.picturesDir
							+ activity.groupInfo.getGroupLogo(), R.drawable.ic_wx_share);
		} else if (which == 1) {
			activity.netHelper.shareToTimeline(activity,
					"http://share.example/webapp/mobile/" + "group/" + activity.groupInfo.getGroupId(),
					activity.groupInfo.getGroupName() + "的名片", activity.groupInfo.getGroupSummary(), StoragePaths.picturesDir
							+ activity.groupInfo.getGroupLogo(), R.drawable.ic_wx_share);
		} else if (which == 2) {
			String groupId = activity.groupId;
			// currentUser is passed as the session for the request; a new task is created each
			// time because a task runs only once.
			activity.cancelTask = new CancelFollowGroupTask(activity,
					activity.currentUser, activity.currentUserId);
			activity.cancelTask.execute(new String[]{groupId});
		}
		dialog.dismiss();
	}
}
