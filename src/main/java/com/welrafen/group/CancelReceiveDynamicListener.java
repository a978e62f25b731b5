/*
 * Confirming the dialog turns off dynamics for the current group. It starts a
 * GroupNoticeSettingTask with flag N, deletes that group's cached dynamics locally, and broadcasts
 * the group's id and name.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class CancelReceiveDynamicListener implements
DialogInterface.OnClickListener {
	CancelReceiveDynamicListener(GroupInfoActivity act) {
		activity = act;
	}

	private GroupInfoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This toast appears at once, before the request's outcome is known.
		Toast.makeText(activity, "已取消接收社群动态", Toast.LENGTH_SHORT)
				.show();
		String user_account = activity.userInfo.getAccount();
		String user_pwd = activity.userInfo.getEncryptPwd();
		String session_id = activity.userInfo.getSessionId();
		String android_token = activity.userInfo.getAndroidToken();
		String group_id = activity.groupId;

		activity.followToggleTask = new GroupNoticeSettingTask(activity, activity.groupId, "N");
		// The usual six credential fields are followed by the N flag as the seventh value.
		activity.followToggleTask.execute(new String[] { user_account, user_pwd, session_id, android_token, "welrafen", group_id, "N" });
		String[] group_id_array = new String[] { activity.groupId };
		// The local delete does not wait for the server, so cached dynamics are gone even if the
		// request fails.
		activity.dataManager.deleteGroupDynamics(activity.userId, group_id_array);

		Intent intent = new Intent();
		intent.putExtra("group_id", activity.groupInfo.getGroupId());
		intent.putExtra("group_name", activity.groupInfo.getGroupName());
		intent.setAction("group_home_delete_old");
		activity.sendBroadcast(intent);
	}
}
