/*
 * When the negative button is clicked, the notice checkbox is ticked again without the activity's
 * change callback firing.
 */
package com.welrafen.group;

import android.content.DialogInterface;

// 用户放弃取消“接收社群动态”，恢复勾选状态
final class NoticeCheckResetOkListener implements DialogInterface.OnClickListener
{
	private GroupNoticeSettingActivity activity = null;

	NoticeCheckResetOkListener(GroupNoticeSettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The listener is removed around setChecked so restoring the tick does not fire the
		// activity's own change handling.
		this.activity.noticeCheckBox.setOnCheckedChangeListener(null);
		this.activity.noticeCheckBox.setChecked(true);
		this.activity.noticeCheckBox.setOnCheckedChangeListener(this.activity);
	}
}
