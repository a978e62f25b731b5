/*
 * Starts logout when the confirm dialog's button is pressed: a new LogoutTask is stored in
 * activity.settingsTask and run with no arguments.
 */
package com.welrafen.me;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

	private SettingActivity activity = null;

	/** 初始化 */
	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 开始退出
		activity.settingsTask = new LogoutTask(activity, activity.currentUser);
		activity.settingsTask.execute(new String[0]);
	}
}
