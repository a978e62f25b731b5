/*
 * Handles the set-password button of the login failure alert by opening FindPasswordStep01Activity
 * from the login task's activity. The login screen stays open beneath it.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;

final class SetPasswordClickListener implements
		DialogInterface.OnClickListener {

	private LoginTask loginTask = null;
	
	SetPasswordClickListener(LoginTask loginTask) {
		this.loginTask = loginTask;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Intent intent = new Intent();
		intent.setClass(loginTask.activity, FindPasswordStep01Activity.class);
		loginTask.activity.startActivity(intent);
	}	
}
