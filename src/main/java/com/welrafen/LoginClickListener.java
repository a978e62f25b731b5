/*
 * When a dialog button is pressed, opens LoginActivity from the registering task's activity and
 * carries that activity's mobile value as the "mobile" extra.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginClickListener implements android.content.DialogInterface.OnClickListener {
	private RegisterCheckTask task ; 
	LoginClickListener(RegisterCheckTask task) {
		this.task = task ; 
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	Intent loginIntent = new Intent();
		loginIntent.putExtra("mobile", task.activity.mobile);
		loginIntent.setClass(task.activity, LoginActivity.class);
		task.activity.startActivity(loginIntent);
	}
}
