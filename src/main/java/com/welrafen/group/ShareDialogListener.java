/*
 * Share dialog listener: choice 0 shares the group's card with a friend and choice 1 shares it to
 * the timeline, both through the activity's netHelper. Each share uses a link built from the group
 * id, the group name plus a card suffix as the title, the summary as the description, and the
 * local logo file as the image.
 */
package com.welrafen.group;

import android.content.DialogInterface;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

/**
 * 分享按钮响应事件
 */
final class ShareDialogListener implements
		DialogInterface.OnClickListener {
	
	private GroupInfoActivity activity = null;

	ShareDialogListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.netHelper
					.shareToFriend(activity, "http://share.example/webapp/mobile/" + "group/"
							+ activity.groupInfo.getGroupId(),
							activity.groupInfo.getGroupName() + "的名片",
							activity.groupInfo.getGroupSummary(),
							StoragePaths.picturesDir
									+ activity.groupInfo.getGroupLogo(),
							R.drawable.ic_wx_share);
		} else if (which == 1) {
			activity.netHelper
					.shareToTimeline(activity, "http://share.example/webapp/mobile/" + "group/"
							+ activity.groupInfo.getGroupId(),
							activity.groupInfo.getGroupName() + "的名片",
							activity.groupInfo.getGroupSummary(),
							StoragePaths.picturesDir
									+ activity.groupInfo.getGroupLogo(),
							R.drawable.ic_wx_share);
		}
		// Runs for every choice, including any choice other than 0 or 1.
		dialog.dismiss();
	}
}
