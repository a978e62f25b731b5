/*
 * When the confirm dialog is cancelled, the notice checkbox is ticked again without the activity's
 * change callback firing.
 */
package com.welrafen.group;

import android.content.DialogInterface;

// 用户放弃取消“接收社群动态”，恢复勾选状态
final class NoticeCheckResetCancelListener implements DialogInterface.OnCancelListener
{
	private GroupNoticeSettingActivity activity = null;

	NoticeCheckResetCancelListener(GroupNoticeSettingActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Detaching the activity's listener first stops setChecked from starting another round of
		// change handling, and it is attached again right after.
		this.activity.noticeCheckBox.setOnCheckedChangeListener(null);
		this.activity.noticeCheckBox.setChecked(true);
		this.activity.noticeCheckBox.setOnCheckedChangeListener(this.activity);
	}
}
