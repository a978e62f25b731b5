/*
 * Opens the update page when the positive button of VersionCheckTask's new-version dialog is
 * pressed: the URL from the server reply is sent as an ACTION_VIEW intent and started from the
 * task's SettingActivity.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {

	private final String url;
	
	UpdateClickListener(VersionCheckTask task, String url)
	{
		this.task = task;
		this.url = url;
	}
	private VersionCheckTask task = null;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		task.activity.startActivity(intent);
	}
}
