/*
 * Confirm handler for turning off group notices: it shows a toast, then starts a
 * GroupNoticeSettingTask with the flag "N" and stores it on the activity.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.widget.Toast;

// 用户确认取消“接收社群动态”
final class CancelNoticeClickListener implements DialogInterface.OnClickListener
{
	private GroupNoticeSettingActivity activity = null;
	
	CancelNoticeClickListener(GroupNoticeSettingActivity act)
	{
		this.activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Toast.makeText(this.activity, "已取消接收社群动态", Toast.LENGTH_SHORT).show();
		
		String groupId = this.activity.groupId;
		// The group id and "N" are given both to the constructor and to execute.
		this.activity.noticeTask = new GroupNoticeSettingTask(this.activity, this.activity.currentUser, this.activity.groupId, "N");
		this.activity.noticeTask.execute(new String[]{groupId, "N"});
	}
}
