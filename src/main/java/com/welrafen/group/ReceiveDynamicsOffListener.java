/*
 * Confirm-button listener that turns off receiving group updates: it shows a toast and then starts
 * a new GroupNoticeTask for the group with the flag "N".
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 取消接收社群动态窗口的确定按钮监听器
 */
final class ReceiveDynamicsOffListener implements
		DialogInterface.OnClickListener {
	
	private GroupInfoActivity activity= null;

	ReceiveDynamicsOffListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The toast appears before the request is sent, so it is shown whatever the result.
		Toast.makeText(activity,
				"已取消接收社群动态",
				Toast.LENGTH_SHORT).show();

		String groupId = activity.groupId;
		// A new task is created on each click because an AsyncTask instance can run only once.
		activity.subscribeTask = new GroupNoticeTask(activity,
				activity.currentUser, activity.groupId, "N");
		activity.subscribeTask.execute(new String[]{groupId, "N"});
	}
}
