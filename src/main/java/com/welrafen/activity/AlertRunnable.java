/*
 * When run, shows an alert dialog on the held UserActivityActivity carrying the connection-error
 * string resource and one button with no listener, so pressing it only closes the dialog.
 */
package com.welrafen.activity;

import android.app.AlertDialog;

import com.welrafen.R;

final class AlertRunnable implements Runnable {
	private UserActivityActivity activity = null;
	
	AlertRunnable(UserActivityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(this.activity.getResources().getString(R.string.alert_connection_error)).setPositiveButton("确定", null).show();	
	}	
}
